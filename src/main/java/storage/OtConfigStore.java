package storage;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The consent data saved in the consent preferences: the consent profile fetched for the sync
 * groups (OT_CONSENT_PROFILE_DATA), the vendor configuration (OT_VENDOR_CONFIG), the sync groups
 * (OT_SYNC_GROUPS) and the TC string's dates.
 */
public final class OtConfigStore {
    public final OtPreferenceStore preferences;

    public OtConfigStore(Context context) {
        this.preferences = new OtPreferenceStore(context);
    }

    public JSONObject getConsentData() throws JSONException {
        return new JSONObject(preferences.getPreferences().getString("OT_CONSENT_PROFILE_DATA", "{}"));
    }

    public JSONObject getVendorConfig() throws JSONException {
        return new JSONObject(preferences.getPreferences().getString("OT_VENDOR_CONFIG", "{}"));
    }

    public String getSyncGroupJson() {
        return preferences.getPreferences().getString("OT_SYNC_GROUPS", "");
    }

    public void saveCreatedDate(String date) {
        preferences.getPreferences().edit().putString("OT_TC_STRING_CREATED", date).apply();
    }

    public void saveLastUpdated(String date) {
        preferences.getPreferences().edit().putString("OT_TC_STRING_LAST_UPDATED", date).apply();
    }
}
