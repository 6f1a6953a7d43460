/*
 * Builds an AnalyticsConfig from four map entries; a missing entry or one of the wrong type makes
 * its cast throw.
 */
@file:JvmName("AnalyticsConfigMapper")

package app.analytics2

import android.content.Context

fun Map<String, Any>.configFromMap(): AnalyticsConfig {
    val context = this["appContext"] as Context
    val buildVersion = this["buildVersion"] as String
    val isDebugMode = this["isDebugMode"] as Boolean
    val countryCode = this["countryCode"] as String
    return AnalyticsConfig(context, buildVersion, isDebugMode, countryCode)
}
