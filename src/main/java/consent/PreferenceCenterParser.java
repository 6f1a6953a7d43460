package consent;

import org.json.JSONArray;
import org.json.JSONObject;

/** The groups (purposes and categories) of the preference-centre data; empty without data. */
public final class PreferenceCenterParser {
    public static JSONArray parseVendors(JSONObject pcData) {
        JSONArray groups = pcData != null ? pcData.optJSONArray("Groups") : null;
        return groups != null ? groups : new JSONArray();
    }
}
