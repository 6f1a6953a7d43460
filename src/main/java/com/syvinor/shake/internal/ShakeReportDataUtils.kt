package com.syvinor.shake.internal

import com.syvinor.shake.report.ShakeReportData

object ShakeReportDataUtils {
    /** Report data with no files. */
    @JvmStatic
    fun empty(): ShakeReportData = ShakeReportData { emptyList() }
}
