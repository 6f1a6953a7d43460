package com.syvinor.shake

/** Name and version of the SDK, sent with each report. */
class ShakeInfo {
    var platform: String? = null
    var versionName: String? = null
    var versionCode: String? = null
}

enum class ShakeScreen { NEW, HOME, CHAT }

enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR }

/** What a silent report takes with it. */
class ShakeReportConfiguration {
    var includesScreenshotImage = true
    var includesVideo = false
    var includesActivityHistoryData = true
}

/** Settings that shape the reports the user sends from the screens. */
class ShakeGlobalReportConfiguration {
    var isScreenshotIncluded = true
    var tags: List<String>? = null
    var shakeOpenListener: ShakeOpenListener? = null
    var shakeDismissListener: com.syvinor.shake.report.ShakeDismissListener? = null
    var shakingThreshold = 600
    var isInvokeShakeOnShakeDeviceEvent = true
    var homeSubtitle: Int? = null
    var homeSubtitleValue: String? = null
    var homeActions: List<com.syvinor.shake.actions.ShakeHomeAction>? =
        listOf(com.syvinor.shake.actions.ShakeHomeSubmitAction(), com.syvinor.shake.actions.ShakeHomeChatAction())
}

fun interface ShakeOpenListener {
    fun onShakeOpen()
}
