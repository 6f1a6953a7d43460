package com.syvinor.shake.chat

/** A chat message to show as a notification: [id] is the ticket's. */
class ChatNotification(var id: String, var title: String, var message: String, var userId: String? = null)

fun interface UnreadChatMessagesListener {
    fun onUnreadMessagesCountChanged(count: Int)
}
