/*
 * Opens a chat by marking a report as user-reported, titling it with the message and tagging it
 * "chat". It sends the report, refreshes tickets, and returns the new ticket id.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.CustomField
import com.syvinor.shake.internal.domain.models.ShakeReport

internal class StartNewChatUseCase(
    private val ticketRepository: TicketRepository,
    private val sendShakeReportUseCase: SendShakeReportUseCase,
    private val fetchTicketsUseCase: FetchTicketsUseCase,
) : UseCase2<StartNewChatUseCase.Params, String>() {

    override suspend fun execute(params: Params?): String {
        // Null params throw at once, before anything is sent.
        if (params == null) {
            throw Exception("Params not provided")
        }

        val shakeReport = params.shakeReport
        val titleField = CustomField("title", "Title", params.message)
        // The caller's report object is changed in place.
        shakeReport.userReported = true
        shakeReport.setCustomFields(listOf(titleField))
        shakeReport.chatMessage = params.message
        shakeReport.tags.add("chat")

        val ticketId =
            sendShakeReportUseCase.execute(SendShakeReportUseCase.Params(shakeReport))
        fetchTicketsUseCase.execute()
        // A null fetch throws, so an id is returned only when the repository can fetch that
        // ticket.
        ticketRepository.fetchTicket(ticketId)
            ?: throw Exception("Ticket not fetched")

        return ticketId
    }

    data class Params(
        val shakeReport: ShakeReport,
        val message: String,
    )
}
