package com.syvinor.shake.internal;

public final class TicketFetchGate implements nm.a_2.a_3 {
	private final FetchTicketsUseCase fetchTicketsUseCase;
	private int callCount;

	// The first event is skipped; every later one triggers a ticket fetch.
	@Override
	public void call(Object... args) {
		nn.y_2.f(args, "args");
		++callCount;
		if (callCount > 1) {
			UseCase.executeDefault(fetchTicketsUseCase, null, 1, null);
		}

	}

	/**
	 * After a reset the next event is skipped again. For example, events 1, 2 and 3 then fetch on
	 * 2 and 3.
	 */
	public final void resetCount() {
		callCount = 0;
	}

	public TicketFetchGate(FetchTicketsUseCase fetchTicketsUseCase) {
		nn.y_2.f(fetchTicketsUseCase, "fetchTicketsUseCase");
		this.fetchTicketsUseCase = fetchTicketsUseCase;
	}
}
