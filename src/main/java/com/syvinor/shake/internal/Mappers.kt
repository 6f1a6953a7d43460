package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.api.models.ApiChatMessage
import com.syvinor.shake.internal.data.api.models.ApiChatParticipant
import com.syvinor.shake.internal.data.api.models.ApiTicket
import com.syvinor.shake.internal.data.db.models.DbChatMessage
import com.syvinor.shake.internal.data.db.models.DbChatParticipant
import com.syvinor.shake.internal.data.db.models.DbTicket
import com.syvinor.shake.internal.domain.models.ChatMessage
import com.syvinor.shake.internal.domain.models.ChatParticipant
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.Ticket

/** Tickets and chat between the back-end's, the store's and the screens' forms. */
class TicketMapper(private val dataStore: ShakeDataStore) {
    fun toTickets(tickets: List<DbTicket>) = tickets.map { toTicket(it) }

    fun toTicket(ticket: DbTicket?) = Ticket(
        ticket?.id.orEmpty(), ticket?.title, ticket?.type, ticket?.time, ticket?.lastActivity, ticket?.screenshot
    )

    fun toDbTickets(tickets: List<ApiTicket>) = tickets.map {
        DbTicket(it.id, it.screenshot, it.time, it.title, it.type, it.lastActivity ?: it.time, 1)
    }

    fun toDbChatMessages(tickets: List<ApiTicket>) =
        tickets.flatMap { ticket -> ticket.messages.orEmpty().map { toDbChatMessage(it, ticket.id.orEmpty()) } }

    fun toDbChatMessage(message: ApiChatMessage, ticketId: String) = DbChatMessage(
        message.id, message.message, 1, 0, if (message.isRead == false) 0 else 1, ticketId, message.timestamp, message.senderId
    )

    fun toDbChatParticipants(participants: List<ApiChatParticipant>) =
        participants.map { DbChatParticipant(it.id, it.name, it.role) }

    fun toChatParticipants(participants: List<DbChatParticipant>) =
        participants.map { ChatParticipant(it.id, it.name, it.role) }

    fun toChatMessages(messages: List<DbChatMessage>) = messages.map {
        ChatMessage(it.id, it.body, it.ticketId, it.timestamp, it.senderId, it.read == 1, it.synced == 1, it.failed == 1)
    }
}

/** Reports still waiting to be sent, shown as tickets. */
class ReportMapper(private val dataStore: ShakeDataStore) {
    fun toTickets(reports: List<ShakeReport>) = reports.map {
        Ticket(it.id.orEmpty(), it.chatMessage ?: it.getCustomFields()?.firstOrNull()?.value, it.reportType,
            it.issueReportedTime, it.issueReportedTime, it.localScreenshot)
    }

    companion object {
        /** The new-ticket form's view model for [report], its dependencies from the ServiceLocator. */
        @JvmStatic
        fun toFactory(report: ShakeReport): androidx.lifecycle.ViewModelProvider.Factory = ScreenViewModelFactory {
            NewTicketViewModel(
                ShakeState.getContext().applicationContext as android.app.Application, report, ServiceLocator.invocationData(),
                ServiceLocator.get(ReportPopulator::class.java), ServiceLocator.get(HasUnreadTicketsUseCase::class.java),
            )
        }
    }
}
