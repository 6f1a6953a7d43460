package app.consent;

import storage.OtPreferenceStore;

/** Saves a text value in the consent preferences. */
public final class PrefsWriter {
    public static void write(OtPreferenceStore store, String key, String value) {
        store.getPreferences().edit().putString(key, value).apply();
    }
}
