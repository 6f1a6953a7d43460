/*
 * Adds an Authorization header built from "Bearer " and SdkState.getAccessToken() to each request.
 * On a 401 it closes the failed response, runs the authenticate use case if one was given, and
 * retries once; with a null authManager the retry still happens.
 */
package com.syvinor.shake.internal;

import java.io.IOException;

public final class AuthInterceptor implements wq.s_2 {
	private final AuthenticateUseCase authManager;

	/**
	 * The header is rebuilt on every call, so the retry reads whatever token SdkState holds after
	 * authentication.
	 */
	private final wq.w_2 addAuthHeader(wq.s_2.a_2 chain) {
		wq.w_2.a_2 builder = chain.n().h().a("Authorization", nn.y_2.o("Bearer ", SdkState.getAccessToken()));
		return builder instanceof wq.w_2.a_2 ? cg.c_2.c((wq.w_2.a_2)builder) : builder.b();
	}

	@Override
	public wq.y_2 intercept(wq.s_2.a_2 chain) throws IOException {
		nn.y_2.f(chain, "chain");
		wq.y_2 response = chain.b(this.addAuthHeader(chain));
		// On 401, authenticate again and retry once with the new token.
		if (!response.v() && response.k() == 401) {
			response.close();
			if (authManager != null) {
				authManager.execute((ym.r_2) null);
			}

			return chain.b(this.addAuthHeader(chain));
		} else {
			return response;
		}
	}

	public AuthInterceptor(AuthenticateUseCase authManager) {
		this.authManager = authManager;
	}
}
