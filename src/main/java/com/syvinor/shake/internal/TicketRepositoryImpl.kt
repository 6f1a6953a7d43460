package com.syvinor.shake.internal

import com.syvinor.shake.chat.ChatNotification
import com.syvinor.shake.internal.data.api.models.ApiChatMessage
import com.syvinor.shake.internal.data.api.models.FetchTicketsResponse
import com.syvinor.shake.internal.data.api.models.ReadTicketRequest
import com.syvinor.shake.internal.data.api.models.ReplyTicketRequest
import com.syvinor.shake.internal.data.db.models.DbChatMessage
import com.syvinor.shake.internal.data.db.models.DbTicket
import com.syvinor.shake.internal.domain.models.ChatMessage
import com.syvinor.shake.internal.domain.models.ChatParticipant
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.Ticket
import com.syvinor.shake.internal.utils.FileRequestBodies
import com.syvinor.shake.internal.utils.format
import com.syvinor.shake.internal.utils.now
import com.syvinor.shake.internal.utils.parseToLong
import com.syvinor.shake.report.ReportType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.File
import java.util.UUID

internal class TicketRepositoryImpl(
    private val db: DbRepository,
    private val api: ShakeApi,
    private val mapper: TicketMapper
) : TicketRepository {

    /**
     * Each database emission is mapped to tickets, and then every ticket's read flag is set by one
     * extra message query per ticket. A ticket counts as read only when none of its messages has
     * read == 0. Because of flowOn, these queries run on the IO dispatcher.
     */
    override fun observeTickets(): Flow<List<Ticket>> = db.observeTickets().map {
        mapper.toTickets(it).also { tickets ->
            tickets.forEach { ticket ->
                val ticketMessages = db.getChatMessagesForTicket(ticket.id)
                ticket.read = ticketMessages.none { message -> message.read == 0 }
            }
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Empties the tickets, chat messages and chat participants tables in that order, so the
     * locally stored chat state is removed.
     */
    override suspend fun clearCache() {
        db.clearTickets()
        db.clearChatMessages()
        db.clearChatParticipants()
    }

    override fun uploadCrashReport(crashFile: File) =
        api.uploadCrashReport(FileRequestBodies.toPart(crashFile))

    /**
     * Builds the request but does not run it. A null is returned when the report has no type or
     * when the type is neither a feedback nor a crash type, so callers must handle a missing Call.
     */
    override fun sendReport(shakeReport: ShakeReport): Call<ResponseBody>? {
        val reportType = shakeReport.reportType ?: return null
        return when {
            ReportType.isFeedbackReport(reportType) -> {
                api.sendReport(ShakeState.bundleId(), shakeReport)
            }

            ReportType.isCrashReport(reportType) -> {
                api.sendCrashReport(ShakeState.bundleId(), shakeReport)
            }

            else -> {
                null
            }
        }
    }

    override fun uploadFile(file: File) = api.uploadFile(FileRequestBodies.toPart(file))

    /**
     * Returns null when no ticket with this id is stored.
     */
    override suspend fun fetchTicket(ticketId: String) = db.getTicket(ticketId)?.let {
        mapper.toTicket(it)
    }

    // Fetches what changed since the last sync for the stored user; the notifications are left
    // to FetchTicketsUseCase.
    override suspend fun syncTickets() {
        // The user is read on the IO dispatcher. A null or empty user id skips the sync entirely,
        // and the notification list that fetchChatNotifications returns is discarded here.
        val userId = withContext(Dispatchers.IO) { db.getUser()?.userId }
        if (!userId.isNullOrEmpty()) fetchChatNotifications(userId, getLastSyncTime())
    }

    /**
     * Stops at the first ticket that has any message with read == 0. It is false when there are no
     * tickets or none of their messages is unread.
     */
    override suspend fun hasUnreadTickets() = withContext(Dispatchers.IO) {
        db.getTickets().any { ticket ->
            db.getChatMessagesForTicket(ticket.id.orEmpty()).any { message -> message.read == 0 }
        }
    }

    override suspend fun getLastSyncTime() = withContext(Dispatchers.IO) {
        try {
            // The first ticket that db.getTickets() returns supplies the timestamp. A missing
            // ticket or an empty lastActivity goes through parseToLong, and any exception falls
            // back to 0.
            val lastTimestamp = db.getTickets().firstOrNull()?.lastActivity.orEmpty().parseToLong()
            // A nonzero value is moved one unit forward, so a lastActivity of 1000 gives 1001. A
            // value of 0 stays 0, which fetchChatNotifications later turns into a request with no
            // since value.
            return@withContext if (lastTimestamp != 0L) lastTimestamp + 1 else lastTimestamp
        } catch (e: Exception) {
            0L
        }
    }

    override suspend fun fetchChatNotifications(userId: String, since: Long) = withContext(
        Dispatchers.IO
    ) {
        return@withContext try {
            // Zero or negative values are sent as null, so the API call carries no since filter.
            val ticketsSince = if (since <= 0) null else since
            val response = api.fetchTicketsSync(userId, ticketsSince)

            // Tickets and their messages both come from response.tickets. Participants come from
            // their own list in the response.
            val tickets = mapper.toDbTickets(response.tickets.orEmpty())
            val messages = mapper.toDbChatMessages(response.tickets.orEmpty())
            val participants = mapper.toDbChatParticipants(response.participants.orEmpty())

            // The inserts run in this order: tickets, then participants, then messages. If one
            // insert throws, the rows already written stay in place and the method returns an
            // empty list.
            db.insertTickets(tickets)
            db.insertChatParticipants(participants)
            db.insertChatMessages(messages)

            // Notifications come straight from the API response rather than from the rows just
            // stored.
            buildChatNotifications(response)
        } catch (e: Exception) {
            emptyList()
        }
    }

    override fun observeParticipants(): Flow<List<ChatParticipant>> =
        db.observeChatParticipants().map {
            mapper.toChatParticipants(it)
        }.flowOn(Dispatchers.IO)

    override fun observeMessages(ticketId: String): Flow<List<ChatMessage>> =
        db.observeChatMessagesForTicket(ticketId).map {
            mapper.toChatMessages(it)
        }.flowOn(Dispatchers.IO)

    override fun observeChatMessages(): Flow<List<ChatMessage>> =
        db.observeChatMessages().map {
            mapper.toChatMessages(it)
        }.flowOn(Dispatchers.IO)

    override suspend fun clearTickets() = db.clearTickets()

    /**
     * Applies the same read rule as observeTickets, but to a single observed ticket.
     */
    override fun observeTicket(ticketId: String): Flow<Ticket> {
        return db.observeTicket(ticketId).map {
            mapper.toTicket(it).also { ticket ->
                val ticketMessages = db.getChatMessagesForTicket(ticket.id)
                ticket.read = ticketMessages.none { message -> message.read == 0 }
            }
        }.flowOn(Dispatchers.IO)
    }

    override suspend fun sendReadReceipt(userId: String, ticketId: String) {
        withContext(Dispatchers.IO) {
            try {
                val ticket = db.getTicket(ticketId)
                val ticketMessages = db.getChatMessagesForTicket(ticketId)
                // A receipt is sent only when at least one message is unread. If the ticket is
                // missing, nothing is sent even when unread messages exist.
                if (ticketMessages.any { message -> message.read == 0 }) {
                    ticket?.let { sendReadReceiptRequest(userId, it) }
                }
            } catch (e: Exception) {
                // do nothing
            }
        }
    }

    override suspend fun sendPendingReadReceipts(userId: String) {
        withContext(Dispatchers.IO) {
            try {
                // Resends receipts for the tickets the database reports as unsynced. This covers
                // the tickets that sendReadReceiptRequest left marked false after a failed call.
                val unsyncedTickets = db.getUnsyncedTickets()
                unsyncedTickets.forEach { ticket -> sendReadReceiptRequest(userId, ticket) }
            } catch (e: Exception) {
                // do nothing
            }
        }
    }

    override suspend fun replyToTicket(userId: String, ticketId: String, body: String) {
        withContext(Dispatchers.IO) {
            try {
                // The sender is the first participant whose role is "MOBILE_SDK". When there is
                // none, senderId becomes an empty string.
                val sdkParticipant = db.getChatParticipants()
                    .firstOrNull { participant -> participant.role == "MOBILE_SDK" }
                val messageId = UUID.randomUUID().toString()
                val timestamp = now()

                // The message is stored locally first, as unsynced, not failed and already read.
                // Its random UUID is the key that sendChatMessage later replaces with the server's
                // copy.
                val chatMessage = DbChatMessage(
                    id = messageId,
                    body = body,
                    synced = 0,
                    failed = 0,
                    read = 1,
                    ticketId = ticketId,
                    timestamp = timestamp,
                    senderId = sdkParticipant?.id.orEmpty()
                )

                // This must run before the insert, because it may rewrite the timestamp that is
                // stored and then copied into the ticket's last activity.
                adjustTimestamp(chatMessage)

                db.insertChatMessage(chatMessage)
                updateLastTimestamp(ticketId)
                // Looks the message up again by id, so the same path also serves retries through
                // sendMessage.
                sendMessage(userId, messageId)
            } catch (e: Exception) {
                // do nothing
            }
        }
    }

    override suspend fun sendMessage(userId: String, messageId: String) {
        withContext(Dispatchers.IO) {
            try {
                // A message that is no longer stored is silently skipped.
                val chatMessage = db.getChatMessage(messageId) ?: return@withContext
                sendChatMessage(userId, chatMessage)
            } catch (e: Exception) {
                // do nothing
            }
        }
    }

    private suspend fun sendReadReceiptRequest(userId: String, ticket: DbTicket) {
        withContext(Dispatchers.IO) {
            val ticketId = ticket.id.orEmpty()
            val ticketType = ticket.type.orEmpty()

            try {
                // The ticket is marked pending before the call. It is set to true only on success
                // and to false on failure, which leaves it for sendPendingReadReceipts to send again.
                db.markChatMessagesRead(ticketId)
                db.updateTicketSyncedRead(ticketId, false)
                val readTicketRequest = ReadTicketRequest(ticketId, ticketType)
                api.markTicketsRead(userId, readTicketRequest)
                db.updateTicketSyncedRead(ticketId, true)
            } catch (e: Exception) {
                db.updateTicketSyncedRead(ticketId, false)
            }
        }
    }

    private suspend fun sendChatMessage(userId: String, chatMessage: DbChatMessage) {
        withContext(Dispatchers.IO) {

            val chatMessageId = chatMessage.id.orEmpty()

            try {
                val ticketId = chatMessage.ticketId.orEmpty()
                val chatMessageBody = chatMessage.body.orEmpty()
                // The ticket type is read from the stored ticket. It is an empty string when the
                // ticket is not found.
                val chatMessageType = db.getTicket(ticketId)?.type.orEmpty()

                val replyTicketRequest =
                    ReplyTicketRequest(ticketId, chatMessageType, chatMessageBody)
                var response: ApiChatMessage

                response = api.replyToTicket(userId, replyTicketRequest)

                val message = mapper.toDbChatMessage(response, ticketId)

                // The server's message is written in place of the local row keyed by the temporary
                // id. The ticket's last activity is then refreshed from the stored messages.
                db.replaceChatMessage(
                    chatMessageId,
                    message,
                )
                updateLastTimestamp(ticketId)
            } catch (e: Exception) {
                // On failure, the stored row is reloaded, flagged failed = 1 and written back. If
                // the row no longer exists, nothing changes.
                val dbChatMessage = db.getChatMessage(chatMessageId) ?: return@withContext
                dbChatMessage.failed = 1
                db.insertChatMessage(dbChatMessage)
            }
        }
    }

    private fun buildChatNotifications(
        response: FetchTicketsResponse,
    ): List<ChatNotification> {
        // Produces at most one notification per ticket. Tickets with no message whose isRead is
        // exactly false are dropped, so a null isRead does not count as unread.
        return response.tickets.orEmpty().mapNotNull { ticket ->
            val ticketId = ticket.id.orEmpty()
            val ticketTitle = ticket.title.orEmpty()
            // Uses the first such message in the order the response lists them.
            val firstUnreadMessage = ticket.messages.orEmpty().firstOrNull { it.isRead == false }
                ?: return@mapNotNull null
            ChatNotification(ticketId, ticketTitle, firstUnreadMessage.message.orEmpty())
        }
    }

    // Moves the message timestamp just past the ticket's last activity when it is older.
    private fun adjustTimestamp(chatMessage: DbChatMessage) {
        try {
            val lastActivityTimestamp =
                db.getTicket(chatMessage.ticketId.orEmpty())?.lastActivity.orEmpty().parseToLong()
            val lastMessageTimestamp = chatMessage.timestamp.orEmpty().parseToLong()
            // For example, a last activity of 5000 and a message time of 4000 give a new time of
            // format(5001). If either value parses to 0, or the message is already newer, the
            // timestamp is kept. Any exception also leaves it unchanged.
            if (lastActivityTimestamp != 0L
                && lastMessageTimestamp != 0L
                && lastActivityTimestamp > lastMessageTimestamp
            ) {
                chatMessage.timestamp =
                    format(lastActivityTimestamp + 1)
            }
        } catch (e: Exception) {
            // do nothing
        }
    }

    private fun updateLastTimestamp(ticketId: String) {
        try {
            val chatMessages = db.getChatMessagesForTicket(ticketId)
            // Uses the last message in the order getChatMessagesForTicket returns them. If the
            // ticket has no messages, its last activity is left unchanged.
            val lastMessage = chatMessages.lastOrNull() ?: return
            // Update for latest message
            db.updateTicketLastActivity(ticketId, lastMessage.timestamp.orEmpty())
        } catch (e: Exception) {
            // do nothing
        }
    }
}
