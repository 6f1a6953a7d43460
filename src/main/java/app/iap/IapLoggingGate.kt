/*
 * Picks and starts one IAP logging path, but only after initialize has run. initialize sets a
 * shared AtomicBoolean and then calls maybeInitIapLogging, which returns at once while that flag
 * is unset. It starts IapLogger with the application context when the manifest metadata gives a
 * billing major version of 2 or higher and the IapLoggingLib2 feature is enabled; otherwise it
 * starts IapLogging. Each entry point returns early when ShieldHooks.isDisabled reports this
 * object, and passes any Throwable to ShieldHooks.handleThrowable.
 */
package app.iap

import android.content.pm.PackageManager
import com.facebook.internal.FeatureManager
import java.util.concurrent.atomic.AtomicBoolean
import com.facebook.FacebookSdk
import shield.ShieldHooks

internal object IapLoggingGate {
    private val initialized = AtomicBoolean(false)

    @JvmStatic
    fun initialize() {
        if (ShieldHooks.isDisabled(IapLoggingGate::class.java)) {
            return
        }
        try {
            // The flag must be set before the call below, or maybeInitIapLogging stops at its
            // guard and starts nothing.
            initialized.set(true)
            maybeInitIapLogging()
        } catch (e: Throwable) {
            ShieldHooks.handleThrowable(e, IapLoggingGate::class.java)
        }
    }

    @JvmStatic
    fun maybeInitIapLogging() {
        if (ShieldHooks.isDisabled(IapLoggingGate::class.java)) {
            return
        }
        try {
            if (!initialized.get()) {
                return
            }
            if (hasBillingVersionTwoOrHigher() && FeatureManager.isEnabled(FeatureManager.Feature.IapLoggingLib2)) {
                IapLogger.start(FacebookSdk.getApplicationContext())
            } else {
                IapLogging.start()
            }
        } catch (e: Throwable) {
            ShieldHooks.handleThrowable(e, IapLoggingGate::class.java)
        }
    }

    private fun hasBillingVersionTwoOrHigher(): Boolean {
        if (ShieldHooks.isDisabled(this)) {
            return false
        }
        return try {
            val applicationContext = FacebookSdk.getApplicationContext()
            val packageManager = applicationContext.packageManager
            val applicationInfo = packageManager.getApplicationInfo(applicationContext.packageName, PackageManager.GET_META_DATA)
            val billingVersion = applicationInfo.metaData?.getString("com.google.android.play.billingclient.version")
            if (billingVersion == null) {
                return false
            }
            // Only the part before the first dot counts: "5.2.1" gives 5 and so true, and "1.0"
            // gives 1 and so false. A non-numeric part throws NumberFormatException, which ends as
            // false.
            val majorVersion = billingVersion.split(".", limit = 3)[0].toInt()
            majorVersion >= 2
        } catch (e: Exception) {
            false
        } catch (e: Throwable) {
            ShieldHooks.handleThrowable(e, this)
            false
        }
    }
}
