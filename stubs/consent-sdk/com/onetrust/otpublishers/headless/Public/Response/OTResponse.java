package com.onetrust.otpublishers.headless.Public.Response;

/** Stand-in for the bundled consent SDK's response: a type, a code and a message. */
public final class OTResponse {
    public final String responseType;
    public final int responseCode;
    public final String responseMessage;

    public OTResponse(String responseType, int responseCode, String responseMessage) {
        this.responseType = responseType;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }
}
