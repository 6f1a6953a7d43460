package app.types

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public fun <T : Any> KClass<T>.cast(value: Any?): T {
    // The unchecked cast below only runs after isInstance accepts the value. A rejected value throws
    // ClassCastException naming qualifiedName.
    if (!isInstance(value)) {
        throw ClassCastException("Value cannot be cast to ${qualifiedName}")
    }
    return value as T
}
