package app.consent;

import android.content.SharedPreferences;

import org.json.JSONObject;

/** Saves a JSON object as text under a key. */
public final class ConsentJsonSaver {
    public static void save(JSONObject json, SharedPreferences.Editor editor, String key) {
        editor.putString(key, json.toString()).apply();
    }
}
