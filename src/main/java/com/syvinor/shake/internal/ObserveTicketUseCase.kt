/*
 * Fetches the user, then returns the repository's flow for one ticket; with no user or an empty
 * userId the result is null rather than a flow.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.Ticket
import kotlinx.coroutines.flow.Flow

internal class ObserveTicketUseCase(
  private val ticketRepository: TicketRepository,
  private val userRepository: UserRepository
) :
  UseCase2<ObserveTicketUseCase.Params?, Flow<Ticket>?>() {
  override suspend fun execute(params: Params?): Flow<Ticket>? {
    // Null params still lead to a repository call, with an empty id.
    val ticketId = params?.ticketId ?: ""

    val user = userRepository.fetchUser()

    // Tickets can only be observed for a user with an id.
    return if (!user?.userId.isNullOrEmpty()) {
      ticketRepository.observeTicket(ticketId)
    } else {
      null
    }
  }

  data class Params(val ticketId: String)
}
