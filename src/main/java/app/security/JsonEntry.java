/*
 * Writes one fixed JSON object into each report it receives, under its key.
 */
package app.security;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEntry implements ReportListener {
	public final String key;
	public final JSONObject value;

	public JsonEntry(String key, JSONObject value) {
		this.key = key;

		// A null value becomes an empty object so the key is always written; org.json's put would
		// instead remove the key for null.
		if (value == null) {
			this.value = new JSONObject();
		} else {
			this.value = value;
		}
	}

	@Override
	public void onReport(JSONObject report) throws JSONException {
		report.put(key, value);
	}
}
