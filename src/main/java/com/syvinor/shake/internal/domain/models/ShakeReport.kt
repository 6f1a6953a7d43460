package com.syvinor.shake.internal.domain.models

import com.google.gson.annotations.SerializedName
import com.syvinor.shake.internal.domain.models.crash.CrashThread
import com.syvinor.shake.internal.domain.models.deviceinfo.Permission
import com.syvinor.shake.report.ReportType
import com.syvinor.shake.report.ShakeFile

/** One report as it is sent to the back-end. */
class ShakeReport {
    var reportType: String? = null
    var device: String? = null
    var os: String? = null
    var osVersion: String? = null
    var buildVersion: String? = null
    var locale: String? = null
    var timezone: String? = null
    var appVersion: String? = null
    var batteryLevel = 0f
    var batteryStatus: String? = null
    var nfcStatus: String? = null
    var fontScale = 0f
    var availableMemory = 0.0
    var usedMemory = 0.0
    var usedAppMemory = 0.0
    var usedDiskSpace = 0L
    var availableDiskSpace = 0L
    var orientation: String? = null
    var density: String? = null
    var screenWidth = 0
    var screenHeight = 0
    var networkName: String? = null
    var networkType: String = ""
    var authentication: String? = null
    var permissions: List<Permission> = emptyList()
    var isLowPowerModeEnabled = false
    var issueReportedTime: String? = null
    var shakeAppVersion: String? = null
    var platform: String? = null
    var metadata: Map<String, String>? = null
    var threads: List<CrashThread>? = null
    var clusterId: String? = null
    var blackBox: Map<String, Any?>? = null
    var tags: MutableList<String> = ArrayList()
    var activityHistory: ActivityHistory? = null
    var localFiles: MutableList<ShakeFile> = ArrayList()
    var currentView: String = ""
    var userId: String? = null
    @SerializedName("customFields")
    private var fields: List<CustomField>? = null
    var localScreenshot: String? = null
    var localVideo: String? = null
    var userReported = false
    var chatMessage: String? = null
    var stackTrace: String? = null
    var files: MutableList<RemoteUrl> = ArrayList()
    var id: String? = null

    val isCrashReport: Boolean get() = ReportType.isCrashReport(reportType)

    fun getCustomFields() = fields

    fun setCustomFields(customFields: List<CustomField>?) {
        fields = customFields
    }
}
