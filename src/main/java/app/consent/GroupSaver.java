package app.consent;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import storage.OtPreferenceStore;

/**
 * Saves the consent status of each group (OTT_CONSENT_STATUS, by CustomGroupId): the value given
 * in statuses, else the group's own Status ("inactive" = 0, otherwise 1). With keepSaved, a
 * status already saved for a group stays.
 */
public final class GroupSaver {
    private final SharedPreferences preferences;

    public GroupSaver(Context context) {
        this.preferences = new OtPreferenceStore(context).getPreferences();
    }

    public void saveGroups(JSONArray groups, JSONObject statuses, boolean keepSaved) throws JSONException {
        JSONObject saved = new JSONObject(preferences.getString("OTT_CONSENT_STATUS", "{}"));
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            String id = group.getString("CustomGroupId");
            if (keepSaved && saved.has(id)) {
                continue;
            }
            saved.put(id, statuses.has(id) ? statuses.getInt(id)
                    : "inactive".equalsIgnoreCase(group.optString("Status")) ? 0 : 1);
        }
        ConsentJsonSaver.save(saved, preferences.edit(), "OTT_CONSENT_STATUS");
    }
}
