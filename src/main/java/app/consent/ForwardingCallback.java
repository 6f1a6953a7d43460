/*
 * Wraps a callback so that successful responses go straight to it, while failures are redirected
 * to a handler along with an identifier and a response captured at construction time.
 */
package app.consent;

import com.onetrust.otpublishers.headless.Public.OTCallback;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

import callbacks.OtCallbackHandler;

/**
 * Forwards success to the wrapped callback; failures go to the handler.
 */
public final class ForwardingCallback implements OTCallback {
    public final OTCallback callback;
    public final OtCallbackHandler handler;
    public final String identifier;
    public final OTResponse response;

    public ForwardingCallback(OTCallback callback, OtCallbackHandler handler, String identifier, OTResponse response) {
        this.callback = callback;
        this.handler = handler;
        this.identifier = identifier;
        this.response = response;
    }

    @Override
    public final void onFailure(OTResponse failureResponse) {
        // The handler gets the response stored at construction, not the incoming failureResponse,
        // and it receives the wrapped callback even when that callback is null.
        this.handler.handleFailure(this.identifier, this.callback, this.response);
    }

    @Override
    public final void onSuccess(OTResponse successResponse) {
        // With no wrapped callback, a success response is simply dropped.
        if (this.callback != null) {
            this.callback.onSuccess(successResponse);
        }
    }
}
