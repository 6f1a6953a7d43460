/*
 * Ignores its Unit input and returns TicketRepository.observeTickets directly, so each caller gets
 * the repository's ticket Flow; the constructor rejects a null repository.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.Ticket;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlinx.coroutines.flow.Flow;

public final class GetTicketsUseCase extends UseCase<Unit, Flow<? extends List<? extends Ticket>>> {
	private final TicketRepository ticketRepository;

	@Override
	public Flow<List<Ticket>> execute(Unit value) {
		return ticketRepository.observeTickets();
	}

	public GetTicketsUseCase(TicketRepository ticketRepository) {
		super();
		Objects.requireNonNull(ticketRepository, "ticketRepository");
		this.ticketRepository = ticketRepository;
	}
}
