package consent;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.AppPreferences;

/**
 * The UC purposes as stored by the consent data download: OT_UC_PURPOSES_PURPOSE_SERVER_DATA is an
 * object whose keys are purpose ids and whose values are the purposes; each purpose keeps its
 * topics under the UI data's topicsLabel.
 */
public final class ConsentPurposesSource {
    public final AppPreferences appPreferences;

    public ConsentPurposesSource(Context context) {
        this.appPreferences = new AppPreferences(context);
    }

    /**
     * Appends the purpose under the index-th key of purposesData to acc, with its id and its topics
     * under "topics". added holds the ids appended so far (null at first); a purpose already there
     * is skipped. Returns added with this purpose's id.
     */
    public JSONArray buildPurposesArray(JSONArray acc, String topicsLabel, JSONObject purposesData, JSONArray added, int index) throws JSONException {
        JSONArray ids = added == null ? new JSONArray() : added;
        String id = purposesData.names().getString(index);
        for (int i = 0; i < ids.length(); i++) {
            if (id.equals(ids.getString(i)))
                return ids;
        }
        JSONObject purpose = new JSONObject(purposesData.getJSONObject(id).toString());
        purpose.put("id", purpose.optString("id", id));
        purpose.put("topics", purpose.optJSONArray(topicsLabel) == null ? new JSONArray() : purpose.getJSONArray(topicsLabel));
        acc.put(purpose);
        return ids.put(id);
    }
}
