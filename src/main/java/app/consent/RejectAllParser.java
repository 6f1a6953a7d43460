/*
 * Reads the reject-all type from the objectToLI key inside a JSON object's general section and
 * stores it in the preference store under OT_SDK_REJECT_ALL_TYPE. If either general or objectToLI
 * is missing, the stored value stays unchanged.
 */
package app.consent;

import android.util.Log;

import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;

import util.StringUtils2;
import storage.OtPreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Parse reject all type flag
 */
public final class RejectAllParser {
    public final OtPreferenceStore preferenceStore;

    public void parseRejectAllType(JSONObject json) {
        try {
            if (json.has("general")) {
                JSONObject general = json.getJSONObject("general");
                if (general.has("objectToLI")) {
                    String rejectAllType = general.getString("objectToLI");
                    OTLogger.a("RejectAllFlow", Log.INFO, "Mobile data, reject all type = " + rejectAllType);
                    // An empty value is replaced with the default ObjectToLI before it is saved.
                    if (StringUtils2.isNullOrEmpty(rejectAllType)) {
                        rejectAllType = "ObjectToLI";
                    }
                    this.preferenceStore.getPreferences().edit().putString("OT_SDK_REJECT_ALL_TYPE", rejectAllType).apply();
                }
            }
        } catch (JSONException e) {
            // If the JSON is malformed, for example when general is not an object, the error is
            // logged and nothing is written.
            ExceptionMessageLogger.logExceptionMessage(e, new StringBuilder("Error on parsing reject all flag. Error = "), "RejectAllFlow", Log.ERROR);
        }
    }

    public RejectAllParser(OtPreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }
}
