/*
 * Assembles InvocationData by running up to three jobs at once on the Default dispatcher: waiting
 * for a screen recording's path, capturing the current activity's screenshot and building a report
 * from the given data and type. Each flag set to false leaves its slot null. The result returns
 * only when all three finish, and showDrawer is always false.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.shake.recording.ScreenRecordingListener
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager
import com.syvinor.shake.report.ReportType
import com.syvinor.shake.report.ShakeReportData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class ShakeReportGenerator(
    private val screenProvider: ScreenProvider,
    private val screenshotCapture: ScreenshotCapture,
    private val screenRecordingManager: ScreenRecordingManager,
    private val shakeReportBuilder: ReportBuilder,
) {

    /**
     * Generates [InvocationData] for provided [ReportType]
     */
    suspend fun buildShakeReport(
        screenshot: Boolean = true,
        video: Boolean = true,
        report: Boolean = true,
        data: ShakeReportData = ShakeReportDataUtils.empty(),
        type: ReportType = ReportType.MANUAL
    ): InvocationData {
        // The three async blocks start together, so the call takes about as long as the slowest
        // one; a failure in any of them makes the whole call fail.
        return withContext(Dispatchers.Default) {
            val videoDeferred =
                async { if (video) awaitRecordingResult() else null }

            val screenshotDeferred =
                async { if (screenshot) captureActivityScreenshot() else null }

            val reportDeferred = async {
                if (report) buildReport(data, type) else null
            }

            InvocationData(
                report = reportDeferred.await(),
                screenshot = screenshotDeferred.await(),
                video = videoDeferred.await(),
                showDrawer = false
            )
        }
    }

    /**
     * Captures screenshot of current activity.
     */
    private fun captureActivityScreenshot(): String? {
        // When there is no current activity reference, null is passed to the capture.
        return screenshotCapture.captureActivity(screenProvider.currentActivity?.get())
    }

    /**
     * Builds report with provided data and type.
     */
    private fun buildReport(
        data: ShakeReportData,
        type: ReportType
    ): ShakeReport {
        return shakeReportBuilder
            .withReportData(data)
            .withReportType(type)
            .buildReport()
    }

    /**
     * Suspends until the recording manager calls onRecordingFinished; if that never happens,
     * buildShakeReport with video true never returns.
     */
    private suspend fun awaitRecordingResult(): String = suspendCoroutine { continuation ->
        screenRecordingManager.addListener(object : ScreenRecordingListener {
            override fun onRecordingFinished(path: String) {
                continuation.resume(path)
            }
        })
    }
}
