package com.onetrust.otpublishers.headless.Public;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the bundled consent SDK's vendor helper: the fetched vendor list by mode. */
public final class OTVendorUtils {
    private final SharedPreferences preferences;

    OTVendorUtils(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** The vendors of the fetched list ("iab" = "vendors", "google" = "googleVendors"), by id. */
    public JSONObject getVendors(String mode) throws JSONException {
        JSONObject list = new JSONObject(preferences.getString("OTT_CMP_VL_DATA", ""));
        JSONObject vendors = list.optJSONObject("google".equals(mode) ? "googleVendors" : "vendors");
        return vendors != null ? vendors : new JSONObject();
    }
}
