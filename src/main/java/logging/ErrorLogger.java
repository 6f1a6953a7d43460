package logging;

import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;

/** Logs an exception's message after the caller's text. */
public final class ErrorLogger {
    public static void log(Exception exception, StringBuilder builder, String tag, int level) {
        OTLogger.a(tag, level, builder.append(exception.getMessage()).toString());
    }
}
