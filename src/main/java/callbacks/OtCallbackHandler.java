package callbacks;

import android.util.Log;

import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;
import com.onetrust.otpublishers.headless.Public.OTCallback;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

/** Reports a failed SDK request to its callback, when there is one. */
public final class OtCallbackHandler {
    public void handleFailure(String identifier, OTCallback callback, OTResponse response) {
        OTLogger.a("Consent", Log.ERROR, "request failed for " + identifier);
        if (callback != null) {
            callback.onFailure(response);
        }
    }
}
