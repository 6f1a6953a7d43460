/*
 * Builds the prefix followed by the boolean's text, so "Flag: " and false give "Flag: false", and
 * passes it with tag and level to OTLogger.a.
 */
package app.consent;

import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;

/**
 *  Log OT message
 */
public final class LogHelper {
    public static void logMessage(String prefix, boolean value, String tag, int level) {
        OTLogger.a(tag, level, new StringBuilder(prefix).append(value).toString());
    }
}
