/*
 * Socket event listener that counts its calls and starts an asynchronous ticket fetch on each call
 * after the first. resetCount sets the count back to zero, so the next call is skipped again.
 */
package com.syvinor.shake.internal;

import io.socket.emitter.Emitter;
import java.util.Objects;

public final class TicketFetchGate implements Emitter.Listener {
	private final FetchTicketsUseCase fetchTicketsUseCase;
	private int callCount;

	// The first event is skipped; every later one triggers a ticket fetch.
	@Override
	public void call(Object... args) {
		Objects.requireNonNull(args, "args");
		// After a reset, call one brings the count to 1 and does nothing; call two brings it to 2
		// and fetches.
		++callCount;
		if (callCount > 1) {
			fetchTicketsUseCase.executeAsync();
		}

	}

	public final void resetCount() {
		callCount = 0;
	}

	public TicketFetchGate(FetchTicketsUseCase fetchTicketsUseCase) {
		Objects.requireNonNull(fetchTicketsUseCase, "fetchTicketsUseCase");
		this.fetchTicketsUseCase = fetchTicketsUseCase;
	}
}
