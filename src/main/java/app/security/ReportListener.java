package app.security;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback that receives a finished report object and may throw JSONException while reading it.
 */
public interface ReportListener {
    void onReport(JSONObject json) throws JSONException;
}
