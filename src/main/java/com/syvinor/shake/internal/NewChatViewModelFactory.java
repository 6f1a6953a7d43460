/*
 * Lets a ViewModelProvider build NewChatViewModel from the application, report and three use cases
 * captured in the constructor. Only application and shakeReport are null-checked; the use cases
 * are passed on exactly as received, null included. Each create call builds a new instance.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.syvinor.shake.internal.domain.models.ShakeReport;

import java.util.Objects;

public final class NewChatViewModelFactory implements ViewModelProvider.Factory {
	private final Application application;
	private final ShakeReport shakeReport;
	private final StartNewChatUseCase startNewChatUseCase;
	private final HasUnreadTicketsUseCase hasUnreadTicketsUseCase;
	private final ObserveUserUseCase observeUserUseCase;

	public NewChatViewModelFactory(Application application, ShakeReport shakeReport, StartNewChatUseCase startNewChatUseCase, HasUnreadTicketsUseCase hasUnreadTicketsUseCase, ObserveUserUseCase observeUserUseCase) {
		Objects.requireNonNull(application, "application");
		Objects.requireNonNull(shakeReport, "shakeReport");
		this.application = application;
		this.shakeReport = shakeReport;
		this.startNewChatUseCase = startNewChatUseCase;
		this.hasUnreadTicketsUseCase = hasUnreadTicketsUseCase;
		this.observeUserUseCase = observeUserUseCase;
	}

	@Override
	public <T extends ViewModel> T create(Class<T> modelClass) {
		Objects.requireNonNull(modelClass, "modelClass");
		// isAssignableFrom accepts NewChatViewModel itself or any supertype of it, such as
		// ViewModel, so the cast to T holds. Any other class, such as an unrelated ViewModel
		// subclass, gets the exception.
		if (modelClass.isAssignableFrom(NewChatViewModel.class)) {
			return (T)(new NewChatViewModel(this.application, this.shakeReport, this.startNewChatUseCase, this.hasUnreadTicketsUseCase, this.observeUserUseCase));
		} else {
			throw new IllegalArgumentException("Unknown ViewModel class");
		}
	}
}
