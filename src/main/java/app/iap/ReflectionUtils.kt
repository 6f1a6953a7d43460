/*
 * Wraps Java reflection lookups and calls so that every failure comes back as null instead of an
 * exception. Each method returns null when ShieldHooks.isDisabled reports this object. It also
 * returns null for its expected not-found exception, and passes any other Throwable to
 * ShieldHooks.handleThrowable before returning null. Results can be chained: a class from
 * findClass or loadClass, a Method from either finder, then both into invokeMethod.
 */
package app.iap

import android.content.Context
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import shield.ShieldHooks

object ReflectionUtils {
    @JvmStatic
    fun findClass(className: String): Class<*>? {
        if (ShieldHooks.isDisabled(ReflectionUtils::class.java)) {
            return null
        }
        return try {
            Class.forName(className)
        } catch (ignored: ClassNotFoundException) {
            null
        } catch (e: Throwable) {
            ShieldHooks.handleThrowable(e, ReflectionUtils::class.java)
            null
        }
    }

    @JvmStatic
    fun loadClass(context: Context, className: String): Class<*>? {
        if (ShieldHooks.isDisabled(ReflectionUtils::class.java)) {
            return null
        }
        return try {
            // Resolves through the given Context's class loader, whereas findClass uses
            // Class.forName with the loader of ReflectionUtils itself.
            context.classLoader.loadClass(className)
        } catch (ignored: ClassNotFoundException) {
            null
        } catch (e: Throwable) {
            ShieldHooks.handleThrowable(e, ReflectionUtils::class.java)
            null
        }
    }

    @JvmStatic
    fun findDeclaredMethod(clazz: Class<*>, methodName: String, vararg args: Class<*>): Method? {
        if (ShieldHooks.isDisabled(ReflectionUtils::class.java)) {
            return null
        }
        return try {
            // getDeclaredMethod sees methods of any visibility declared on clazz itself, but no
            // inherited ones. findPublicMethod's getMethod finds only public methods, inherited
            // ones included.
            clazz.getDeclaredMethod(methodName, *args)
        } catch (ignored: NoSuchMethodException) {
            null
        } catch (e: Throwable) {
            ShieldHooks.handleThrowable(e, ReflectionUtils::class.java)
            null
        }
    }

    @JvmStatic
    fun findPublicMethod(clazz: Class<*>, methodName: String, vararg args: Class<*>): Method? {
        if (ShieldHooks.isDisabled(ReflectionUtils::class.java)) {
            return null
        }
        return try {
            clazz.getMethod(methodName, *args)
        } catch (ignored: NoSuchMethodException) {
            null
        } catch (e: Throwable) {
            ShieldHooks.handleThrowable(e, ReflectionUtils::class.java)
            null
        }
    }

    @JvmStatic
    fun invokeMethod(clazz: Class<*>, method: Method, instance: Any?, vararg args: Any?): Any? {
        if (ShieldHooks.isDisabled(ReflectionUtils::class.java)) {
            return null
        }
        return try {
            // A null instance is kept as is for static methods. An instance that is not a clazz
            // makes cast throw ClassCastException, which the outer catch passes to
            // handleThrowable.
            val typedInstance = if (instance != null) clazz.cast(instance) else instance
            try {
                // Access failures and exceptions thrown by the target both come back as null, just
                // like a void or null-returning method, so callers cannot tell these cases apart.
                method.invoke(typedInstance, *args)
            } catch (ignored: IllegalAccessException) {
                null
            } catch (ignored: InvocationTargetException) {
                null
            }
        } catch (e: Throwable) {
            ShieldHooks.handleThrowable(e, ReflectionUtils::class.java)
            null
        }
    }
}
