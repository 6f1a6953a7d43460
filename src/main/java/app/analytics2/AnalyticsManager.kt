/*
 * Sets up the Ninja client: initialize stores the config first, because setup reads it, then Ninja
 * is initialized, the given trackers and a Facebook tracker are registered, and only then is it
 * started.
 */
package app.analytics2

import android.content.Context
import app.analytics.FlutterTracker
import app.tracking.NinjaClientConfig
import com.solrarel.clm.clm_android_ninja_base.Ninja
import com.solrarel.clm.clm_android_ninja_facebook.FacebookTracker
import logging.Logger2

object AnalyticsManager {

    /**
     * Set only by initialize; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var analyticsConfig: AnalyticsConfig

    private fun registerFacebookTracker() {
        // A missing tracker class is logged only in debug mode, and any other failure prints its
        // trace; neither stops setup.
        try {
            //Setting the Facebook SDK Tracker
            val tracker = FacebookTracker::class.java
                .getConstructor(Context::class.java)
                .newInstance(analyticsConfig.appContext)
            Ninja.registerTracker(tracker)
        } catch (e: ClassNotFoundException) {
            if (analyticsConfig.isDebugMode) Logger2.debug("NINJAAnalyticsPlugin","Facebook tracker not available.")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initNinja(trackers: List<FlutterTracker>) {
        val ninjaConfig = NinjaClientConfig()
        Ninja.setDebug(analyticsConfig.isDebugMode)
        Ninja.init(ninjaConfig)
        for (tracker in trackers) {
            Ninja.registerTracker(tracker)
        }
        registerFacebookTracker()

        Ninja.start()

        Ninja.trackLiveviewDeepLinks()
    }

    fun initialize(
        analyticsConfig: AnalyticsConfig,
        customTrackers: List<FlutterTracker>,
    ) {
        this.analyticsConfig = analyticsConfig
        initNinja(customTrackers)
    }

}
