package com.syvinor.shake.internal

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Change signals of the user, ticket and chat tables. Each starts with a value, so a new
 * collector reads once at once; any later change flips the value.
 */
internal class DbObservables {
    private val user = MutableStateFlow(false)
    private val tickets = MutableStateFlow(false)
    private val chatMessages = MutableStateFlow(false)
    private val chatParticipants = MutableStateFlow(false)

    fun userChanged() = user
    fun ticketsChanged() = tickets
    fun chatMessagesChanged() = chatMessages
    fun chatParticipantsChanged() = chatParticipants
}

internal object DbChangeNotifier {
    fun notifyChanged(flow: MutableStateFlow<Boolean>) {
        flow.value = !flow.value
    }
}
