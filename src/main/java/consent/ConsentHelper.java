package consent;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConsentHelper {
    /** The groups of the preference-centre data, as the SDK-list filter lists them. */
    public static JSONArray getVendorList(JSONObject pcData) {
        return PreferenceCenterParser.parseVendors(pcData);
    }
}
