package util;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtils {
    public static boolean isNullOrEmpty(JSONObject json) {
        return json == null || json.length() == 0;
    }

    public static boolean isEmptyArray(JSONArray array) {
        return array == null || array.length() == 0;
    }
}
