/*
 * Builds a report without screenshot or video and copies its report, details, attachments and tags
 * into the shared invocation data for the new-ticket form.
 */
package com.syvinor.shake.internal

internal class SubmitNewTicketUseCase(
    private val shakeReportGenerator: ShakeReportGenerator,
    private val invocationData: InvocationData
) : UseCase2<Unit, Unit>() {

    override suspend fun execute(params: Unit?) {
        val invocation =
            shakeReportGenerator.buildShakeReport(screenshot = false, video = false)
        // The form reads the report itself; the details below go with it.
        invocationData.report = invocation.report
        invocationData.setDetails(invocation.details())
        invocationData.setAttachments(invocation.attachments())
        invocationData.setTags(invocation.tags)
    }
}
