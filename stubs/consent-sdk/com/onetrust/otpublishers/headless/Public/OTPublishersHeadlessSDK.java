package com.onetrust.otpublishers.headless.Public;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import storage.OtPreferenceStore;

/**
 * Stand-in for the bundled consent SDK's entry object, with the members the consent screens call.
 * It works on the consent preferences that fetch.OtDataFetcher fills (OTT_PC_DATA, OTT_CMP_VL_DATA).
 */
public final class OTPublishersHeadlessSDK {
    private final SharedPreferences preferences;

    public OTPublishersHeadlessSDK(Context context) {
        this.preferences = new OtPreferenceStore(context).getPreferences();
    }

    /** The fetched preference-centre data; throws when none was fetched or the fetch failed. */
    public JSONObject getPreferenceCenterData() throws JSONException {
        return new JSONObject(preferences.getString("OTT_PC_DATA", ""));
    }

    public OTVendorUtils getOtVendorUtils() {
        return new OTVendorUtils(preferences);
    }

    /**
     * Saves the consent of each group of the preference-centre data (OTT_CONSENT_STATUS, by group
     * id): 1 for an "Allow All" source, 0 for "Reject All", otherwise the saved value or the
     * group's default ("inactive" = 0). Also saves the source and the time of the interaction.
     */
    public void saveConsent(String source) {
        try {
            JSONObject status = new JSONObject(preferences.getString("OTT_CONSENT_STATUS", "{}"));
            int value = source.endsWith("Allow All") ? 1 : source.endsWith("Reject All") ? 0 : -1;
            JSONArray groups = getPreferenceCenterData().optJSONArray("Groups");
            for (int i = 0; groups != null && i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                String id = group.getString("CustomGroupId");
                boolean fixed = "always active".equalsIgnoreCase(group.optString("Status"));
                if (value >= 0 && !fixed) {
                    status.put(id, value);
                } else if (!status.has(id)) {
                    status.put(id, "inactive".equalsIgnoreCase(group.optString("Status")) ? 0 : 1);
                }
            }
            preferences.edit().putString("OTT_CONSENT_STATUS", status.toString())
                    .putString("OT_INTERACTION_SOURCE", source)
                    .putLong("OT_CONSENT_DATE", System.currentTimeMillis()).apply();
        } catch (JSONException e) {
            OTLogger.a("Consent", Log.ERROR, "consent not saved, no preference centre data: " + e.getMessage());
        }
    }
}
