/*
 * Appends only the exception's message, without its class name, to the caller's builder, changing
 * it in place, then passes tag, level and the text to OTLogger.a.
 */
package app.consent;

import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;

import org.json.JSONException;

/**
 * Log exception message
 */
public final class ExceptionMessageLogger {
    public static void logExceptionMessage(JSONException exception, StringBuilder builder, String tag, int level) {
        builder.append(exception.getMessage());
        OTLogger.a(tag, level, builder.toString());
    }
}
