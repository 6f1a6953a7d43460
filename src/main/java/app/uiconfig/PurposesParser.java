package app.uiconfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.PurposeItem;

/** Fills a PurposeItem from one purpose of the UC purposes array. */
public final class PurposesParser {
    /** id and name are required; description is optional. */
    public static void parseCoreFields(PurposeItem item, JSONObject purpose) throws JSONException {
        item.id = purpose.getString("id");
        item.name = purpose.getString("name");
        item.description = purpose.optString("description");
    }

    /** The topic names; a topic is a name or an object with a "name". */
    public static void parseLabels(PurposeItem item, JSONObject purpose) throws JSONException {
        JSONArray topics = purpose.optJSONArray("topics");
        for (int i = 0; topics != null && i < topics.length(); i++) {
            JSONObject topic = topics.optJSONObject(i);
            item.topics.add(topic != null ? topic.getString("name") : topics.getString(i));
        }
    }

    /** show defaults to true, consentGiven to false. */
    public static void parseFlags(PurposeItem item, JSONObject purpose) throws JSONException {
        item.show = !purpose.has("show") || purpose.getBoolean("show");
        item.consentGiven = purpose.has("consentGiven") && purpose.getBoolean("consentGiven");
    }
}
