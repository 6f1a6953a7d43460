/*
 * Acts as the ViewModelProvider.Factory for the home screen and holds the application, two mappers
 * and five use cases for its lifetime. Each create call builds a fresh instance, and
 * ViewModelProvider keeps and reuses that instance per ViewModelStore. As a result, every
 * HomeViewModel this factory makes shares the same mapper and use case objects.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;

/**
 * Builds only HomeViewModel (the home screen's) and hands it every dependency given here.
 */
public final class ViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final PendingItemMapper pendingItemMapper;
    private final TicketItemMapper ticketItemMapper;
    private final FetchTicketsUseCase fetchTicketsUseCase;
    private final GetTicketsUseCase getTicketsUseCase;
    private final ObservePendingTicketsUseCase observePendingTicketsUseCase;
    private final ObserveUserUseCase observeUserUseCase;
    private final SubmitNewTicketUseCase submitNewTicketUseCase;

    public ViewModelFactory(
            Application application,
            PendingItemMapper pendingItemMapper,
            TicketItemMapper ticketItemMapper,
            FetchTicketsUseCase fetchTicketsUseCase,
            GetTicketsUseCase getTicketsUseCase,
            ObservePendingTicketsUseCase observePendingTicketsUseCase,
            ObserveUserUseCase observeUserUseCase,
            SubmitNewTicketUseCase submitNewTicketUseCase
    ) {
        // Only application is checked for null; the mappers and use cases are stored and passed on
        // even when they are null.
        Objects.requireNonNull(application, "application");
        this.application = application;
        this.pendingItemMapper = pendingItemMapper;
        this.ticketItemMapper = ticketItemMapper;
        this.fetchTicketsUseCase = fetchTicketsUseCase;
        this.getTicketsUseCase = getTicketsUseCase;
        this.observePendingTicketsUseCase = observePendingTicketsUseCase;
        this.observeUserUseCase = observeUserUseCase;
        this.submitNewTicketUseCase = submitNewTicketUseCase;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Objects.requireNonNull(modelClass, "modelClass");
        // isAssignableFrom also matches supertypes, so asking for ViewModel itself yields a
        // HomeViewModel. Any unrelated class throws.
        if (modelClass.isAssignableFrom(HomeViewModel.class)) {
            // The unchecked cast holds because the check above proved HomeViewModel assignable to
            // the requested class.
            return (T) new HomeViewModel(
                    application,
                    pendingItemMapper,
                    ticketItemMapper,
                    fetchTicketsUseCase,
                    getTicketsUseCase,
                    observePendingTicketsUseCase,
                    observeUserUseCase,
                    submitNewTicketUseCase
            );
        }
        // A request for any other view model class ends here, and the exception reaches the
        // ViewModelProvider.get caller.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
