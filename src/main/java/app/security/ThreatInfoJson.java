/*
 * Builds a JSON object from the summary of a ReportData, writing its elapsed label and flags label
 * under two decoded keys. A null ReportData and a null summary both give an empty object rather
 * than null.
 */
package app.security;

import org.json.JSONException;
import org.json.JSONObject;

import receiver.ReportData;

public class ThreatInfoJson {

    public static final String nameKey = StringCipher.decode("BD5FA10E7C3A3F9B2B679C8E2CB88991502E");
    public static final String valueKey = StringCipher.decodeParsed(StringCipher.parse("BC55AE0E4B2D36BD267696943682929E773F4486C4"));

    public JSONObject toJson(ReportData info) throws JSONException {
        JSONObject json = new JSONObject();

        if (info == null) {
            return json;
        }

        ReportData.ReportSummary summary = info.getSummary();
        if (summary != null) {
            json.put(nameKey, summary.getElapsedLabel());
            json.put(valueKey, summary.getFlagsLabel());
        }

        return json;
    }
}
