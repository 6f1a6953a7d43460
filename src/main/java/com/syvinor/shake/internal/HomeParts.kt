package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.Ticket
import com.syvinor.shake.internal.domain.models.User
import kotlinx.coroutines.flow.Flow

/** The rows and items a screen shows. */
class ActivityHistoryContent(val items: MutableList<MenuItem2> = ArrayList())

/** The user's tickets as home rows; a tap gives the ticket's id. */
class TicketItemMapper {
    fun map(tickets: List<Ticket>, onPressed: (String) -> Unit): List<TicketItem> =
        tickets.map { TicketItem(it.id, it.title ?: "", it.lastActivity ?: "", !it.read, onPressed) }
}

/** The reports still on their way as home rows. */
class PendingItemMapper {
    fun map(tickets: List<Ticket>): List<PendingItem> = tickets.map { PendingItem(it.title ?: "") }
}

/** The stored user as it changes. */
class ObserveUserUseCase(private val userRepository: UserRepository) : UseCase<Unit, Flow<User?>>() {
    override fun execute(params: Unit?): Flow<User?> = userRepository.observeUser()
}

/** The stored user now. */
class UserStore(private val userRepository: UserRepository) : UseCase2<Unit, User?>() {
    override suspend fun execute(params: Unit?): User? = userRepository.fetchUser()
}
