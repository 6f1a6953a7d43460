/*
 * Reads a string preference and parses it to a boolean, using the given default when the key is
 * absent.
 */
package app.consent;

import android.content.SharedPreferences;

import util.ConsentStringParser;

public final class PrefBooleanReader {
    public static boolean getBoolean(Boolean defaultValue, SharedPreferences sharedPreferences, String key) {
        return ConsentStringParser.toBoolean(sharedPreferences.getString(key, defaultValue.toString()));
    }
}
