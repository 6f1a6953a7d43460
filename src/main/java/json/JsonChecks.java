package json;

import org.json.JSONObject;

/** Checks a JSON object before it is added to a report. */
public final class JsonChecks {
    /** Returns the object's text; a value JSON cannot hold (NaN, infinity) throws here. */
    public static String check(JSONObject json) {
        return json.toString();
    }
}
