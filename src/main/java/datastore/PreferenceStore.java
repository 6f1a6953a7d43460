package datastore;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import storage.OtPreferenceStore;

/** The consent preferences shared by the consent screens, and the fetched preference-centre data. */
public final class PreferenceStore {
    private static final PreferenceStore INSTANCE = new PreferenceStore();
    public SharedPreferences preferences;

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        preferences = new OtPreferenceStore(context).getPreferences();
    }

    /** The preference-centre data (OTT_PC_DATA); empty when none was fetched or it failed. */
    public JSONObject getSettings(Context context) {
        try {
            return new JSONObject(new OtPreferenceStore(context).getPreferences().getString("OTT_PC_DATA", ""));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
