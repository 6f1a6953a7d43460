package com.syvinor.shake.report

/** A file attached to a report. */
class ShakeFile(var name: String?, var path: String?)

/** Data the app hands to a report: its files. */
fun interface ShakeReportData {
    fun attachedFiles(): List<ShakeFile>?
}

fun interface ShakeDismissListener {
    fun onShakeDismiss()
}

enum class ReportType(val value: String) {
    MANUAL("manual"), SILENT("silent"), CRASH("crash"), NON_FATAL("non_fatal");

    companion object {
        @JvmStatic
        fun isFeedbackReport(value: String?) = value == MANUAL.value || value == SILENT.value

        @JvmStatic
        fun isCrashReport(value: String?) = value == CRASH.value || value == NON_FATAL.value
    }
}
