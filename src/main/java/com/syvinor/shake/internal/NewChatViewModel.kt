package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.User
import com.syvinor.shake.internal.helpers.MutableValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class NewChatViewModel(
    application: Application,
    private val shakeReport: ShakeReport,
    private val chatRepository: StartNewChatUseCase?,
    private val ticketRepository: HasUnreadTicketsUseCase?,
    private val userRepository: ObserveUserUseCase?,
) : AndroidViewModel(application) {

    val hasUnreadTickets = MutableValue<Boolean>()
    val chatState = MutableLiveData<ActivityHistoryContent>()
    val sentMessage = MutableValue<String>()
    val sending = MutableValue<Boolean>()

    private var pendingMessage: String? = null

    private var currentUser: User? = null

    /**
     * The observers start first. Then refreshChatState gives the UI an initial state, which is an
     * empty list when nothing is pending.
     */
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

    private fun refreshChatState(status: Int = R.string.shake_sdk_new_chat_sending) {
        val manager = ActivityHistoryContent()
        // The pending message is shown as a single item with the "sending" status, or "failed"
        // once the chat could not be started.
        pendingMessage?.let {
            manager.items.add(
                ChatMessageItem(message = it, status = status)
            )
        }
        // LiveData.setValue must run on the main thread, so init and startChat must be called
        // there.
        chatState.setValue(manager)
    }

    fun startChat(message: String) {
        if (currentUser?.userId.isNullOrEmpty()) {
            setSending()
        }

        pendingMessage = message
        refreshChatState()

        viewModelScope.launch {
            try {
                // With no use case, nothing is sent and sentMessage is never set.
                if (chatRepository == null) return@launch
                val ticketId = chatRepository.execute(StartNewChatUseCase.Params(shakeReport, message))
                // The ticket id goes to sentMessage on the main thread.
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
            // A null use case gives no updates. Collection lasts until the view model is cleared.
            ticketRepository?.execute()?.collect { unread ->
                hasUnreadTickets.setValue(unread)
            }
        }
    }

    private fun observeUser() {
        viewModelScope.launch {
            userRepository?.execute()?.collect { user ->
                setCurrentUser(user)
            }
        }
    }
}
