package datastore;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import storage.OtPreferenceStore;

/** The preference-centre data and the saved consent of each group (OTT_CONSENT_STATUS). */
public final class ConsentStore {
    private static final ConsentStore INSTANCE = new ConsentStore();
    public JSONObject settings = new JSONObject();
    public JSONObject status = new JSONObject();

    public static ConsentStore getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        try {
            status = new JSONObject(new OtPreferenceStore(context).getPreferences().getString("OTT_CONSENT_STATUS", "{}"));
        } catch (JSONException e) {
            status = new JSONObject();
        }
    }
}
