/*
 * Turns a ShakeReport into a pretty-printed JSON object that maps labels to display strings for a
 * ticket preview. execute returns an empty string when params or the report is missing. Otherwise
 * buildPreviewMap fills a map keyed by localized label strings, and each value comes from a format
 * helper that mostly fills a string resource placeholder. A missing locale, device or SDK version
 * falls back to a localized "unknown" string.
 */
package com.syvinor.shake.internal

import android.content.Context
import com.google.gson.GsonBuilder
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.deviceinfo.NetworkType
import com.syvinor.shake.internal.utils.PermissionNameMapper
import java.util.Locale
import kotlin.math.roundToInt

internal class TicketPreviewBuilder(
    private val context: Context,
    private val networkMapper: NetworkTypeMapper,
) : UseCase<TicketPreviewBuilder.Params, String>() {

    data class Params(val shakeReport: ShakeReport)

    override fun execute(params: Params?): String {
        /**
         * Null params yield an empty string, not an empty JSON object.
         */
        val report = params?.shakeReport ?: return ""
        return GsonBuilder().setPrettyPrinting().create().toJson(buildPreviewMap(report))
    }

    private fun buildPreviewMap(report: ShakeReport): Map<String, String> {
        // mutableMapOf keeps insertion order, so the order of the assignments below is the key
        // order in the JSON; two labels that resolve to the same text would overwrite each other.
        val map = mutableMapOf<String, String>()

        map[context.getString(R.string.shake_sdk_inspect_ticket_os)] = formatOs(report)
        map[context.getString(R.string.shake_sdk_inspect_ticket_app_version)] = formatAppVersion(report)
        map[context.getString(R.string.shake_sdk_inspect_ticket_device)] = formatDevice(report)
        map[context.getString(R.string.shake_sdk_inspect_ticket_locale)] = formatLocale(report)
        map[context.getString(R.string.shake_sdk_inspect_ticket_used_memory)] = formatUsedMemory(report)
        map[context.getString(R.string.shake_sdk_inspect_ticket_used_storage)] = formatUsedStorage(report)
        map[context.getString(R.string.shake_sdk_inspect_ticket_resolution)] = formatResolution(report)
        map[context.getString(R.string.shake_sdk_inspect_ticket_network)] = formatNetwork(report)
        map[context.getString(R.string.shake_sdk_inspect_ticket_current_view)] = formatCurrentView(report)
        map[context.getString(R.string.shake_sdk_inspect_ticket_granted_permissions)] =
            formatPermissions(report)
        map[context.getString(R.string.shake_sdk_inspect_ticket_shake_sdk_version)] =
            formatShakeSdkVersion(report)

        return map
    }

    private fun formatNetwork(report: ShakeReport): String {
        // Any non-null mapping counts as cellular and gets one generic cellular text; the mapped
        // value itself is not shown.
        val cellular = networkMapper.map(report.networkType)

        return if (cellular != null) context.getString(
            R.string.shake_sdk_inspect_ticket_network_cellular_placeholder
        ) else when (report.networkType.lowercase()) {
            NetworkType.WIFI.value -> context.getString(R.string.shake_sdk_inspect_ticket_network_wifi_placeholder)
            else -> context.getString(R.string.shake_sdk_inspect_ticket_network_offline)
        }
    }

    private fun formatUsedMemory(report: ShakeReport): String {
        // The ratio is scaled and then rounded to the nearest integer, e.g. used 1536 and
        // available 4096 give 0.375, then 37.5, then 38.
        val percentage = (report.usedMemory / report.availableMemory * 100).roundToInt()

        return context.getString(
            R.string.shake_sdk_inspect_ticket_used_memory_placeholder,
            percentage,
            report.usedMemory.toInt(),
            report.availableMemory.toInt()
        )
    }

    private fun formatUsedStorage(report: ShakeReport): String {
        // Converting to Double before dividing keeps the fraction, and toInt then truncates it
        // instead of rounding, e.g. 750 of 1000 gives 75 and 299.9 of 1000 gives 29.
        val percentage = (report.usedDiskSpace.toDouble() / report.availableDiskSpace * 100).toInt()
        // Dividing by 1024 gives the GB figures named here, e.g. 2048 becomes 2.0; the placeholder
        // decides how many decimals are shown.
        val usedStorageGB = report.usedDiskSpace / 1024.0f
        val availableStorageGB = report.availableDiskSpace / 1024.0f

        return context.getString(
            R.string.shake_sdk_inspect_ticket_used_storage_placeholder,
            percentage,
            usedStorageGB,
            availableStorageGB
        )
    }

    private fun formatResolution(report: ShakeReport): String {
        return context.getString(
            R.string.shake_sdk_inspect_ticket_resolution_placeholder,
            report.screenHeight,
            report.screenWidth
        )
    }

    private fun formatPermissions(report: ShakeReport): String {
        // Only granted permissions are listed, comma-separated; only the first character of the
        // whole string is capitalized, e.g. "camera, storage" becomes "Camera, storage", and no
        // granted permissions gives an empty string.
        return report.permissions.filter { it.isGranted }
            .joinToString(", ") { PermissionNameMapper.mapToPrettifiedName(it.name) }
            .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
    }

    private fun formatLocale(report: ShakeReport): String {
        // Underscores become hyphens, e.g. "en_US" becomes "en-US".
        return report.locale?.replace("_", "-")
            ?: context.getString(R.string.shake_sdk_inspect_ticket_unknown)
    }

    private fun formatDevice(report: ShakeReport): String {
        return report.device ?: context.getString(R.string.shake_sdk_inspect_ticket_unknown)
    }

    private fun formatAppVersion(report: ShakeReport): String {
        return context.getString(
            R.string.shake_sdk_inspect_ticket_app_version_placeholder,
            report.appVersion,
            report.buildVersion
        )
    }

    private fun formatOs(report: ShakeReport): String {
        return context.getString(
            R.string.shake_sdk_inspect_ticket_os_placeholder,
            report.os,
            report.osVersion
        )
    }

    private fun formatCurrentView(report: ShakeReport): String {
        // Passed through unchanged, with no "unknown" fallback.
        return report.currentView
    }

    private fun formatShakeSdkVersion(report: ShakeReport): String {
        return report.shakeAppVersion ?: context.getString(R.string.shake_sdk_inspect_ticket_unknown)
    }
}
