/*
 * Each method passes its arguments straight to one Natives call and returns that call's result
 * unchanged, with no caching or checks.
 */
package app.security

import com.zallador.talsec_security.security.Natives

internal object NativePackageCheck {

    @JvmStatic
    fun checkPackagesInstalled(apks: Array<String>): Boolean {
        return Natives.b(apks)
    }

    @JvmStatic
    fun getInstalledPackages(): Array<String>? {
        // A null from the native side is returned to the caller as-is.
        return Natives.g()
    }

    @JvmStatic
    fun isSuspicious(): Boolean {
        return Natives.i()
    }
}
