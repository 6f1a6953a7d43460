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
    private final PendingItemMapper ticketsRepository;
    private final TicketItemMapper chatRepository;
    private final FetchTicketsUseCase fetchTicketsUseCase;
    private final GetTicketsUseCase sendReportUseCase;
    private final ObservePendingTicketsUseCase attachmentsUseCase;
    private final ObserveUserUseCase sessionUseCase;
    private final SubmitNewTicketUseCase settingsUseCase;

    public ViewModelFactory(
            Application application,
            PendingItemMapper ticketsRepository,
            TicketItemMapper chatRepository,
            FetchTicketsUseCase fetchTicketsUseCase,
            GetTicketsUseCase sendReportUseCase,
            ObservePendingTicketsUseCase attachmentsUseCase,
            ObserveUserUseCase sessionUseCase,
            SubmitNewTicketUseCase settingsUseCase
    ) {
        // Only application is null-checked. The other dependencies are passed on as given.
        Objects.requireNonNull(application, "application");
        this.application = application;
        this.ticketsRepository = ticketsRepository;
        this.chatRepository = chatRepository;
        this.fetchTicketsUseCase = fetchTicketsUseCase;
        this.sendReportUseCase = sendReportUseCase;
        this.attachmentsUseCase = attachmentsUseCase;
        this.sessionUseCase = sessionUseCase;
        this.settingsUseCase = settingsUseCase;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Objects.requireNonNull(modelClass, "modelClass");
        // isAssignableFrom also matches supertypes, so asking for ViewModel itself yields a
        // HomeViewModel. Any unrelated class throws.
        if (modelClass.isAssignableFrom(HomeViewModel.class)) {
            return (T) new HomeViewModel(
                    application,
                    ticketsRepository,
                    chatRepository,
                    fetchTicketsUseCase,
                    sendReportUseCase,
                    attachmentsUseCase,
                    sessionUseCase,
                    settingsUseCase
            );
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
