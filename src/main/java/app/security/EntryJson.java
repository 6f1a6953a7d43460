package app.security;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serialises the values of a {@link LabelProvider} to JSON, skipping null ones.
 */
public final class EntryJson {

    public static final String KEY_ALIAS = StringCipher.decodeHexString("BE54A408562B3EB13A");
    public static final String KEY_PRIMARY = StringCipher.decodeBytes(StringCipher.hexToBytes("B25FA41358062895"));
    public static final String KEY_CHECKSUM = StringCipher.decodeBytes(StringCipher.hexToBytes("B953AE1D5C302A8A377D81B771"));

    public final String alias;
    public final String label;
    public final String checksum;

    /**
     * Title maps to alias, subtitle to label, summary to checksum.
     */
    public EntryJson(LabelProvider data) {
        this.alias = data.getTitle();
        this.label = data.getSubtitle();
        this.checksum = data.getSummary();
    }

    /**
     * Null values are left out, so a key is absent rather than present with JSON null. Keys are
     * written in the order alias, label, checksum.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (alias != null) {
            json.put(KEY_ALIAS, alias);
        }
        if (label != null) {
            json.put(StringCipher.decodeHexString("B25FA41358062895"), label);
        }
        if (checksum != null) {
            json.put(StringCipher.decodeHexString("B953AE1D5C302A8A377D81B771"), checksum);
        }
        return json;
    }
}
