/*
 * Socket.io listener that ChatSocketClient attaches to the "ticket_chat_added" event; each call
 * starts an asynchronous ticket fetch.
 */
package com.syvinor.shake.internal;

import io.socket.emitter.Emitter;
import java.util.Objects;

public final class TicketAddedListener implements Emitter.Listener {
    private final FetchTicketsUseCase fetchTicketsUseCase;

    public TicketAddedListener(FetchTicketsUseCase fetchTicketsUseCase) {
        Objects.requireNonNull(fetchTicketsUseCase, "fetchTicketsUseCase");
        this.fetchTicketsUseCase = fetchTicketsUseCase;
    }

    @Override
    public void call(Object... args) {
        // The event's arguments are never read; they are only required to be non-null.
        Objects.requireNonNull(args, "args");
        // reload the tickets whenever a new chat message arrives
        fetchTicketsUseCase.executeAsync();
    }
}
