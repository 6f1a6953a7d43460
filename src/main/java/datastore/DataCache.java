package datastore;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import storage.OtPreferenceStore;

/** The fetched banner data (OTT_BANNER_DATA) for the banner screen; empty when none. */
public final class DataCache {
    public static DataCache instance;
    public JSONObject banner = new JSONObject();

    public void init(Context context) {
        try {
            banner = new JSONObject(new OtPreferenceStore(context).getPreferences().getString("OTT_BANNER_DATA", ""));
        } catch (JSONException e) {
            banner = new JSONObject();
        }
    }
}
