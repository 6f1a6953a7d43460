/*
 * Holds an immutable key/value pair that writes itself into a report JSON object as one property.
 * A null value is replaced by a fixed decoded placeholder, so the stored value is never null.
 * Equality and hash code both cover the key and the value.
 */
package app.security;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyValueEntry implements ReportListener {
    public final String key;
    public final String value;

    public KeyValueEntry(String key, String value) {
        this.key = key;
        // Keeps the value non-null; org.json's put with a null value would remove the key instead
        // of writing it.
        if (value == null) {
            this.value = StringDecoder.decodeHexString("B14FAC16");
        } else {
            this.value = value;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses a getClass comparison, so an instance never equals an instance of a subclass.
        if (o == null || getClass() != o.getClass()) return false;
        KeyValueEntry otherEntity = (KeyValueEntry) o;
        return Objects.equals(key, otherEntity.key) &&
                Objects.equals(value, otherEntity.value);
    }

    @Override
    public void onReport(JSONObject object) throws JSONException {
        // Overwrites any existing property with the same key, so among entries sharing a key the
        // last one written wins.
        object.put(key, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }
}
