package com.syvinor.shake.internal;

import io.socket.emitter.Emitter;
import kotlin.jvm.internal.Intrinsics;

/**
 * Event arguments are never read. Every ticket_chat_added event triggers a full ticket reload.
 */
public final class TicketAddedListener implements Emitter.Listener {
    private final FetchTicketsUseCase fetchTicketsUseCase;

    public TicketAddedListener(FetchTicketsUseCase fetchTicketsUseCase) {
        Intrinsics.checkNotNullParameter(fetchTicketsUseCase, "fetchTicketsUseCase");
        this.fetchTicketsUseCase = fetchTicketsUseCase;
    }

    @Override
    public void call(Object... args) {
        Intrinsics.checkNotNullParameter(args, "args");
        // reload the tickets whenever a new chat message arrives
        fetchTicketsUseCase.executeAsync();
    }
}
