package app.consent;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import storage.OtPreferenceStore;

/**
 * Derives the consent of the additional (Google) vendors from IABTCF_AddtlConsent ("1~id.id...")
 * and saves it as OT_GOOGLE_VENDOR_CONSENTS ({id: 1}).
 */
public final class GacStringSaver {
    private final Context context;

    public GacStringSaver(Context context) {
        this.context = context;
    }

    public void refresh() throws JSONException {
        String gac = PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_AddtlConsent", "");
        JSONObject consents = new JSONObject();
        int start = gac.indexOf('~');
        if (start >= 0 && start + 1 < gac.length()) {
            for (String id : gac.substring(start + 1).split("\\.")) {
                consents.put(id, 1);
            }
        }
        ConsentJsonSaver.save(consents, new OtPreferenceStore(context).getPreferences().edit(), "OT_GOOGLE_VENDOR_CONSENTS");
    }
}
