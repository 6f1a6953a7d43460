/*
 * Callback that ignores its arguments and runs fetchTicketsUseCase through UseCase.invoke on each
 * call; ChatSocketClient hands it over for "ticket_chat_added".
 */
package com.syvinor.shake.internal;

public final class TicketAddedListener implements nm.a_2.a_3 {
    private final FetchTicketsUseCase fetchTicketsUseCase;

    public TicketAddedListener(FetchTicketsUseCase fetchTicketsUseCase) {
        nn.y_2.f(fetchTicketsUseCase, "fetchTicketsUseCase");
        this.fetchTicketsUseCase = fetchTicketsUseCase;
    }

    @Override
    public void call(Object... args) {
        nn.y_2.f(args, "args");
        // reload the tickets whenever a new chat message arrives
        UseCase.invoke(fetchTicketsUseCase, null, 1, null);
    }
}
