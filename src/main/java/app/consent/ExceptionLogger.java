/*
 * Appends the exception's toString text to the caller's builder, which is changed in place, then
 * passes tag, level and that text to OTLogger.a.
 */
package app.consent;

import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;

import org.json.JSONException;

/**
 * Log exception string
 */
public final class ExceptionLogger {
    public static void logException(JSONException exception, StringBuilder builder, String tag, int level) {
        builder.append(exception.toString());
        OTLogger.a(tag, level, builder.toString());
    }
}
