/*
 * Prepares a new ticket by building a report without console or network logs. Its details,
 * attachments and tags are copied into the shared invocation data, and nothing is sent here.
 */
package com.syvinor.shake.internal

internal class SubmitNewTicketUseCase(
    private val shakeReportGenerator: ShakeReportGenerator,
    private val invocationData: InvocationData
) : UseCase2<Unit, Unit>() {

    override suspend fun execute(params: Unit?) {
        val shakeReport =
            shakeReportGenerator.buildShakeReport(showConsoleLogs = false, showNetworkLogs = false)
        invocationData.setDetails(shakeReport.details())
        invocationData.setAttachments(shakeReport.attachments())
        invocationData.setTags(shakeReport.tags)
    }
}
