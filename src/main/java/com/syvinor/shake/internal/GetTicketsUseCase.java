/*
 * Wraps TicketRepository as a use case whose execute ignores its argument and returns the
 * repository's observeTickets() stream unchanged.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.Ticket;

import java.util.List;

public final class GetTicketsUseCase extends UseCase<ym.r_2, hq.a_2<? extends List<? extends Ticket>>> {
	private final TicketRepository ticketRepository;

	@Override
	public hq.a_2<List<Ticket>> execute(ym.r_2 value) {
		return ticketRepository.observeTickets();
	}

	public GetTicketsUseCase(TicketRepository ticketRepository) {
		super();
		nn.y_2.f(ticketRepository, "ticketRepository");
		this.ticketRepository = ticketRepository;
	}
}
