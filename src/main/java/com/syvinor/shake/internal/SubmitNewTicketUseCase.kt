package com.syvinor.shake.internal

internal class SubmitNewTicketUseCase(
    private val shakeReportGenerator: ShakeReportGenerator,
    private val invocationData: InvocationData
) : UseCase2<Unit, Unit>() {

    override suspend fun execute(params: Unit?) {
        val shakeReport =
            shakeReportGenerator.buildShakeReport(screenshot = false, video = false)
        // The form reads the report itself; the details below go with it.
        invocationData.report = shakeReport.report
        invocationData.setDetails(shakeReport.details())
        invocationData.setAttachments(shakeReport.attachments())
        invocationData.setTags(shakeReport.tags)
    }
}
