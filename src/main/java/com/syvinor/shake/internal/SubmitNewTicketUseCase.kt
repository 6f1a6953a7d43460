package com.syvinor.shake.internal

internal class SubmitNewTicketUseCase(
    private val shakeReportGenerator: ShakeReportGenerator,
    private val invocationData: InvocationData
) : UseCase2<Unit, Unit>() {

    override suspend fun execute(params: Unit?) {
        // Only details, attachments and tags are passed on.
        val shakeReport =
            shakeReportGenerator.buildShakeReport(screenshot = false, video = false)
        invocationData.setDetails(shakeReport.details())
        invocationData.setAttachments(shakeReport.attachments())
        invocationData.setTags(shakeReport.tags)
    }
}
