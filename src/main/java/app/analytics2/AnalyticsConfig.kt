package app.analytics2

import android.content.Context

/**
 * The analytics settings that the Dart side gives to initializeAnalytics, with the app's context.
 */
class AnalyticsConfig(
    val appContext: Context,
    val appVersion: String,
    val isDebugMode: Boolean,
    val countryCode: String,
)
