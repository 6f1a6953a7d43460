/*
 * Returns value as T when h(value) holds; otherwise it throws ClassCastException.
 */
package app.types

@Suppress("UNCHECKED_CAST")
public fun <T : Any> b_2<T>.cast(value: Any?): T {
    if (!h(value)) {
        throw ClassCastException("Value cannot be cast to ${d()}")
    }
    return value as T
}
