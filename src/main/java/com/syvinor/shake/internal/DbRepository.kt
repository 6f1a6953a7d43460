package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.db.models.DbChatMessage
import com.syvinor.shake.internal.data.db.models.DbChatParticipant
import com.syvinor.shake.internal.data.db.models.DbTicket
import com.syvinor.shake.internal.data.db.models.DbUser
import com.syvinor.shake.internal.domain.models.ActivityEvent
import com.syvinor.shake.internal.domain.models.ConsoleLogEvent
import com.syvinor.shake.internal.domain.models.LogEvent
import com.syvinor.shake.internal.domain.models.NetworkRequest
import com.syvinor.shake.internal.domain.models.NotificationEventResource
import com.syvinor.shake.internal.domain.models.SystemEvent
import com.syvinor.shake.internal.domain.models.TouchEvent
import kotlinx.coroutines.flow.Flow

/** The SDK's local store, as ShakeDatabase implements it. */
internal interface DbRepository {
    fun insertActivityEvent(activityEvent: ActivityEvent)
    fun insertNetworkRequest(networkRequest: NetworkRequest)
    fun insertLogEvent(logEvent: LogEvent)
    fun insertTouchEvent(touchEvent: TouchEvent)
    fun insertSystemEvent(systemEvent: SystemEvent)
    fun insertNotificationEvent(notificationEventResource: NotificationEventResource)
    fun getActivityEvents(): List<ActivityEvent>
    fun getNetworkRequests(): List<NetworkRequest>
    fun getLogEvents(): List<LogEvent>
    fun getTouchEvents(): List<TouchEvent>
    fun getSystemEvents(): List<SystemEvent>
    fun getNotificationEvents(): List<NotificationEventResource>
    fun insertConsoleLogEvents(consoleLogEvents: List<ConsoleLogEvent>)
    fun getConsoleLogEvents(): List<ConsoleLogEvent>
    fun clearConsoleLogEvents()
    fun insertUser(user: DbUser)
    fun getUser(): DbUser?
    fun deleteUser()
    fun insertTickets(tickets: List<DbTicket>)
    fun getTicket(ticketId: String): DbTicket?
    fun clearTickets()
    fun insertChatParticipants(chatParticipants: List<DbChatParticipant>)
    fun getChatParticipants(): List<DbChatParticipant>
    fun clearChatParticipants()
    fun insertChatMessages(chatMessages: List<DbChatMessage>)
    fun insertChatMessage(chatMessage: DbChatMessage)
    fun replaceChatMessage(messageIdToDelete: String, newMessage: DbChatMessage)
    fun getChatMessage(messageId: String): DbChatMessage?
    fun getUnsyncedTickets(): List<DbTicket>
    fun getTickets(): List<DbTicket>
    fun getChatMessagesForTicket(ticketId: String): List<DbChatMessage>
    fun updateTicketLastActivity(ticketId: String, lastActivity: String)
    fun observeUser(): Flow<DbUser?>
    fun observeTicket(ticketId: String): Flow<DbTicket?>
    fun observeChatMessagesForTicket(ticketId: String): Flow<List<DbChatMessage>>
    fun observeChatMessages(): Flow<List<DbChatMessage>>
    fun observeTickets(): Flow<List<DbTicket>>
    fun observeChatParticipants(): Flow<List<DbChatParticipant>>
    fun updateTicketSyncedRead(ticketId: String, syncedRead: Boolean)
    fun clearChatMessages()
    fun markChatMessagesRead(ticketId: String)
}
