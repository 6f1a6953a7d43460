/*
 * Backs a chat screen for one ticket. The init block opens the chat, clears notifications and
 * starts collecting use-case flows for the ticket, its messages, the participants and unread
 * tickets. The messages and participants flows each replace a private list and call
 * publishMessages, so the rendered list is rebuilt when either changes. Each message emission also
 * marks the ticket read. Text typed by the user is held in draftMessage until sendMessage replies
 * with it.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syvinor.shake.internal.domain.models.ChatMessage
import com.syvinor.shake.internal.domain.models.ChatParticipant
import com.syvinor.shake.internal.domain.models.Ticket
import com.syvinor.shake.internal.helpers.SingleLiveEvent
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class ChatScreenViewModel(
    application: Application,
    private val ticketId: String,
    private val sdkMessageMapper: SdkMessageMapper?,
    private val messageMapper: MessageMapper?,
    private val ticketUseCase: ObserveTicketUseCase?,
    private val messagesUseCase: ObserveChatMessagesUseCase?,
    private val chatParticipantsUseCase: ObserveChatParticipantsUseCase?,
    private val unreadTicketsUseCase: HasUnreadTicketsUseCase?,
    private val clearNotificationsUseCase: ClearNotificationsUseCase?,
    private val sendMessageUseCase: ReplyTicketUseCase?,
    private val syncMessageUseCase: KeyStoreHandler?,
    private val markTicketReadUseCase: MarkTicketReadUseCase?,
    private val openChatUseCase: OpenChatUseCase?,
) : AndroidViewModel(application) {

    val messagesState = MutableLiveData<ActivityHistoryContent>()
    val ticketState = MutableLiveData<Ticket>()
    val canSend = SingleLiveEvent<Boolean>()
    val hasUnreadTickets = SingleLiveEvent<Boolean>()

    /**
     * Replaced whole by each flow emission and read only by buildMessageItems; both stay empty
     * until their flow first emits.
     */
    private var messages: List<ChatMessage> = listOf()
    private var participants: List<ChatParticipant> = listOf()

    private var draftMessage: String = ""

    init {
        // runOpenChat is synchronous and runs before any coroutine is launched; the launches that
        // follow run on viewModelScope's main dispatcher, so the LiveData writes in their
        // collectors happen on the main thread.
        runOpenChat()
        launchClearNotifications()
        launchObserveTicket()
        launchObserveChatMessages()
        launchObserveChatParticipants()
        launchObserveUnreadTickets()

        // Publishes from whatever lists are set so far, which is an empty list when no flow has
        // emitted yet, so observers get an initial value.
        publishMessages()
    }

    fun setDraftMessage(message: String) {
        draftMessage = message
        // True only if the draft holds a non-whitespace character: "hi" gives true, while "" or "
        // " gives false.
        canSend.value = message.isNotBlank()
    }

    private fun publishMessages() {
        val content = ActivityHistoryContent()
        content.items.addAll(buildMessageItems())
        messagesState.value = content
    }

    private fun buildMessageItems(): List<MenuItem2> {
        // mapNotNull drops messages whose mapper is null or returns null, so the grouping below
        // compares neighbours in the filtered list, not in messages.
        val items = messages.mapNotNull { message ->
            val participant = participants.firstOrNull { participant -> participant.id == message.senderId }

            // A message whose sender is not yet in participants gets a null role and goes to
            // messageMapper. It is rebuilt when participants emit (launchObserveChatParticipants).
            if (participant?.role == "MOBILE_SDK") {
                // launchSyncMessage is handed to the mapper as a callback that takes a message id;
                // the mapper decides whether and when to call it.
                sdkMessageMapper?.map(message, ::launchSyncMessage)
            } else {
                messageMapper?.map(message)
            }
        }

        // Mark each item as first/last of a run of items from the same sender
        for (index in items.indices) {
            val current = items[index]
            val previous = items.getOrNull(index - 1)
            val next = items.getOrNull(index + 1)

            // For senders A, A, B the flags come out as (first, not last), (not first, last) and
            // (first, last).
            val firstInGroup = previous == null || previous.senderId != current.senderId
            val lastInGroup = next == null || next.senderId != current.senderId

            // Only these two item types take the flags; any other item still counts as a neighbour
            // for the items beside it.
            if (current is SdkMessageItem) {
                current.setFirstInGroup(firstInGroup)
                current.setLastInGroup(lastInGroup)
            }

            if (current is SupportMessageItem) {
                current.setFirstInGroup(firstInGroup)
                current.setLastInGroup(lastInGroup)
            }
        }


        return items
    }

    private fun launchClearNotifications() {
        viewModelScope.launch {
            clearNotificationsUseCase?.execute(ClearNotificationsUseCase.Params(ticketId))
        }
    }

    private fun runOpenChat() {
        openChatUseCase?.execute()
    }

    private fun launchMarkTicketRead() {
        viewModelScope.launch {
            markTicketReadUseCase?.execute(MarkTicketReadUseCase.Params(ticketId))
        }
    }

    private fun launchObserveChatMessages() {
        viewModelScope.launch {
            messagesUseCase?.execute(ObserveChatMessagesUseCase.Params(ticketId))
                ?.collect { chatMessages ->
                    messages = chatMessages
                    publishMessages()
                    // Runs after every emission, including ones that change nothing, so the ticket
                    // is marked read again each time.
                    launchMarkTicketRead()
                }
        }
    }

    private fun launchObserveChatParticipants() {
        viewModelScope.launch {
            // Unlike the other flows, this one is not given ticketId.
            chatParticipantsUseCase?.execute()
                ?.collect { participants ->
                    this@ChatScreenViewModel.participants = participants
                    publishMessages()
                }
        }
    }

    private fun launchObserveTicket() {
        viewModelScope.launch {
            ticketUseCase?.execute(ObserveTicketUseCase.Params(ticketId))
                ?.collect { ticket ->
                    ticketState.value = ticket
                }
        }
    }

    fun setActiveTicket() {
        // Writes shared state; clearActiveTicket sets it to null no matter which ticket was active
        // at the time.
        ShakeState.setActiveTicket(ticketId)
    }

    fun clearActiveTicket() {
        ShakeState.setActiveTicket(null)
    }

    private fun launchSyncMessage(messageId: String) {
        // Each call launches its own coroutine, and nothing here skips ids that were already
        // synced.
        viewModelScope.launch {
            syncMessageUseCase?.execute(KeyStoreHandler.Params(messageId))
        }
    }

    private fun launchObserveUnreadTickets() {
        viewModelScope.launch {
            unreadTicketsUseCase?.execute(HasUnreadTicketsUseCase.Params(ticketId))
                ?.collect { hasUnreadTickets ->
                    this@ChatScreenViewModel.hasUnreadTickets.value = hasUnreadTickets
                }
        }
    }

    fun sendMessage() {
        viewModelScope.launch {
            // Sends the draft as last set by setDraftMessage without checking canSend, and the
            // draft is not cleared afterwards.
            sendMessageUseCase?.execute(ReplyTicketUseCase.ReplyTicketParams(ticketId, draftMessage))
        }
    }
}
