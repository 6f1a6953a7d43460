package app.diagnostics

import anr.AnrReporter
import com.facebook.internal.FeatureManager
import crash.CrashReporter
import errorreport.ErrorReporter
import com.facebook.FacebookSdk
import shield.ShieldHooks
import threadcheck.ThreadChecker

/**
 * Initialization of Diagnostics features that depend on [FeatureManager] hooks
 */
object DiagnosticsSetup {

    /**
     * Initialization of features that depend on [FeatureManager] booleans.
     */
    @JvmStatic
    fun init() {
        // Returns before any feature callback is registered, so nothing below runs when automatic
        // app-event logging is off.
        if (!FacebookSdk.getAutoLogAppEventsEnabled())
            return

        // Each callback only enables a reporter; a false value leaves anything already enabled
        // switched on.
        FeatureManager.checkFeature(FeatureManager.Feature.CrashReport) { isCrashReportOn ->
            onCrashFeatureChanged(isCrashReportOn)
        }

        FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport) { isErrorLibOn ->
            onErrorFeatureChanged(isErrorLibOn)
        }

        FeatureManager.checkFeature(FeatureManager.Feature.AnrReport) { isAnrReportOn ->
            onAnrFeatureChanged(isAnrReportOn)
        }
    }

    private fun onCrashFeatureChanged(isCrashReportOn: Boolean) {
        if (!isCrashReportOn)
            return

        CrashReporter.enable()

        // CrashShield and ThreadCheck are read only inside the crash callback, so they stay off
        // whenever crash reporting is off.
        if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
            CrashShield.enable()
            ShieldHooks.enable()
        }

        if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) {
            ThreadChecker.enable()
        }
    }

    private fun onErrorFeatureChanged(isErrorLibOn: Boolean) {
        if (!isErrorLibOn)
            return
        ErrorReporter.enable()
    }

    private fun onAnrFeatureChanged(isAnrReportOn: Boolean) {
        if (!isAnrReportOn)
            return
        AnrReporter.enable()
    }
}
