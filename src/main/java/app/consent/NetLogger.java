package app.consent;

import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;

/** Logs a text value after a prefix. */
public final class NetLogger {
    public static void log(String prefix, String value, String tag, int level) {
        OTLogger.a(tag, level, prefix + value);
    }
}
