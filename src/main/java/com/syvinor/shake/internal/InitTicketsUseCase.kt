/*
 * Starts a ticket fetch in the background, but only when the repository reports unread tickets;
 * the params are ignored.
 */
package com.syvinor.shake.internal

import kotlinx.coroutines.launch

internal class InitTicketsUseCase(
    private val fetchTicketsUseCase: FetchTicketsUseCase,
    private val ticketRepository: TicketRepository
) : UseCase<Unit, Unit>() {

    override fun execute(params: Unit?) {
        // execute returns at once, and the check and the fetch run later inside the inherited
        // scope.
        scope.launch {
            if (ticketRepository.hasUnreadTickets()) {
                fetchTicketsUseCase.execute()
            }
        }
    }
}
