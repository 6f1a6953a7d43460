/*
 * Holds the state of a chat screen that opens a new ticket from a shake report and a first
 * message. Construction starts observers for the user and for unread tickets, then publishes an
 * empty chat state. startChat shows the message as pending and calls the start use case. On
 * success it posts the new ticket id to sentMessage; on an exception it redraws the message as
 * failed. Any of the use cases may be null, and then the part that needs it does nothing.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class NewChatViewModel(
    application: Application,
    private val shakeReport: ShakeReport,
    private val startNewChatUseCase: StartNewChatUseCase?,
    private val hasUnreadTicketsUseCase: HasUnreadTicketsUseCase?,
    private val observeUserUseCase: ObserveUserUseCase?,
) : AndroidViewModel(application) {

    val hasUnreadTickets = MutableLiveData<Boolean>()
    val chatState = MutableLiveData<ActivityHistoryContent>()
    val sentMessage = MutableLiveData<String>()
    val sending = MutableLiveData<Boolean>()

    /**
     * Kept so that a failure can redraw the same text; it is null before the first startChat,
     * which leaves the chat state empty.
     */
    private var pendingMessage: String? = null

    private var currentUser: User? = null

    init {
        observeUser()
        observeUnreadTickets()
        refreshChatState()
    }

    private fun setSending() {
        sending.setValue(true)
    }

    fun setCurrentUser(user: User?) {
        currentUser = user
    }

    /**
     * Rebuilds the whole content on every call. Example: after startChat("Hi") the content holds
     * one item "Hi" with the sending string; if starting fails, it is replaced by one item "Hi"
     * with the failed string.
     */
    private fun refreshChatState(status: Int = R.string.shake_sdk_new_chat_sending) {
        val content = ActivityHistoryContent()
        // The pending message is shown as a single item with the "sending" status, or "failed"
        // once the chat could not be started.
        pendingMessage?.let {
            content.items.add(
                ChatMessageItem(message = it, status = status)
            )
        }
        chatState.setValue(content)
    }

    fun startChat(message: String) {
        // A user whose id is null or empty is treated as not yet known, and only then is sending
        // raised here.
        if (currentUser?.userId.isNullOrEmpty()) {
            setSending()
        }

        pendingMessage = message
        refreshChatState()

        viewModelScope.launch {
            try {
                // Without a start use case, the message stays shown as sending and nothing is
                // posted to sentMessage.
                if (startNewChatUseCase == null) return@launch
                val ticketId = startNewChatUseCase.execute(StartNewChatUseCase.Params(shakeReport, message))
                // LiveData setValue must run on the main thread, so the coroutine switches there
                // before posting.
                withContext(Dispatchers.Main) {
                    sentMessage.setValue(ticketId)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    setSending()
                    refreshChatState(R.string.shake_sdk_chat_message_failed)
                }
            }
        }
    }

    private fun observeUnreadTickets() {
        viewModelScope.launch {
            hasUnreadTicketsUseCase?.execute()?.collect { unread ->
                hasUnreadTickets.setValue(unread)
            }
        }
    }

    private fun observeUser() {
        viewModelScope.launch {
            observeUserUseCase?.execute()?.collect { user ->
                setCurrentUser(user)
            }
        }
    }
}
