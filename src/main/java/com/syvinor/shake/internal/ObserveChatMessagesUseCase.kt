/*
 * Returns the message flow for a ticket only when a user with a non-empty id exists, and null
 * otherwise.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.ChatMessage
import kotlinx.coroutines.flow.Flow

class ObserveChatMessagesUseCase (
    private val ticketRepository: TicketRepository,
    private val userRepository: UserRepository
) : UseCase2<ObserveChatMessagesUseCase.Params?, Flow<List<ChatMessage>>?>() {

    override suspend fun execute(params: Params?): Flow<List<ChatMessage>>? {
        // Null params give an empty ticket id, which is still passed on to the repository.
        val ticketId = params?.ticketId ?: ""

        val user = userRepository.fetchUser()
        // Covers both a missing user and a missing or empty id.
        if (user?.userId.isNullOrEmpty()) {
            return null
        }

        return ticketRepository.observeMessages(ticketId)
    }

    data class Params(val ticketId: String)
}
