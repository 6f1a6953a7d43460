package com.syvinor.shake.internal;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AuthInterceptor implements Interceptor {
	private final AuthenticateUseCase authManager;

	private final Request addAuthHeader(Interceptor.Chain chain) {
		// The token is read fresh on each call, so a retry after authenticating uses the current
		// value.
		return chain.request().newBuilder().header("Authorization", "Bearer " + ShakeState.getAccessToken()).build();
	}

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		Objects.requireNonNull(chain, "chain");
		Response response = chain.proceed(this.addAuthHeader(chain));
		// On 401, authenticate again and retry once with the new token.
		if (!response.isSuccessful() && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
			// The first response is closed before the second request. With no authManager, the
			// retry still runs with the unchanged token.
			response.close();
			if (authManager != null) {
				// The back-end refused the token, so it is dropped: the use case then gets a new one.
				ShakeState.setAccessToken(null);
				authManager.execute(null);
				awaitToken();
			}

			return chain.proceed(this.addAuthHeader(chain));
		} else {
			return response;
		}
	}

	// The use case authenticates in the background: the retry waits up to 10 s for its token.
	private static void awaitToken() {
		for (int i = 0; i < 100 && !ShakeState.isAuthenticated(); i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	public AuthInterceptor(AuthenticateUseCase authManager) {
		this.authManager = authManager;
	}
}
