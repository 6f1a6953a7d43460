package helpers;

import android.util.Log;

import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;

import model.ConsentData;
import model.ConsentEvent;

/** Sends the consent screens' events to the host's listener (and the log). */
public final class ConsentEventSender {
    public void sendEvent(ConsentEvent event, ConsentData data) {
        OTLogger.a("Consent", Log.INFO, "consent event " + event.type + (event.source != null ? " " + event.source : ""));
        if (data != null && data.eventListener != null) {
            data.eventListener.onConsentEvent(event);
        }
    }
}
