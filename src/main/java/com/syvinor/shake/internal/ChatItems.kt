package com.syvinor.shake.internal

import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.ChatMessage

/** A row of the chat: its sender, and whether it opens or closes a run of that sender's rows. */
abstract class ChatItem(val senderId: String?, val text: String, viewType: Int, tag: String) :
    MenuItem2(-1, viewType, tag) {
    private var first = true
    private var last = true

    fun isFirstInGroup() = first
    fun isLastInGroup() = last

    fun setFirstInGroup(value: Boolean) {
        first = value
    }

    fun setLastInGroup(value: Boolean) {
        last = value
    }

    /** The string resource under the bubble, or null for none. */
    abstract val status: Int?
}

/** The user's own message; a failed one is sent again when tapped. */
class SdkMessageItem(val message: ChatMessage, val onResend: (String) -> Unit) :
    ChatItem(message.senderId, message.body.orEmpty(), 30, message.id.orEmpty()) {
    override val status: Int
        get() = when {
            message.failed -> R.string.shake_sdk_chat_message_failed
            message.synced -> R.string.shake_sdk_chat_message_sent
            else -> R.string.shake_sdk_new_chat_sending
        }
}

/** A message of the support side. */
class SupportMessageItem(val message: ChatMessage) :
    ChatItem(message.senderId, message.body.orEmpty(), 31, message.id.orEmpty()) {
    override val status: Int? = null
}

/** A message not yet stored: the first message of a new chat while it is sent. */
class ChatMessageItem(message: String, override val status: Int) : ChatItem(null, message, 30, "pending")

class SdkMessageMapper {
    fun map(message: ChatMessage, onResend: (String) -> Unit) = SdkMessageItem(message, onResend)
}

class MessageMapper {
    fun map(message: ChatMessage) = SupportMessageItem(message)
}
