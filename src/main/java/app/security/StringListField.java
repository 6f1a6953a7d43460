package app.security;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringListField implements ReportListener {
    public final String key;
    public final List<String> values;

    /**
     * A null list becomes an empty one, so onReport always writes an array. A non-null list is
     * kept by reference, so later changes to it appear in the report and in equals.
     */
    public StringListField(String key, List<String> value) {
        this.key = key;
        if (value == null) {
            this.values = new ArrayList<>();
        } else {
            this.values = value;
        }
    }

    @Override
    public void onReport(JSONObject reportRoot) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (String value : this.values) {
            jsonArray.put(value);
        }
        reportRoot.put(this.key, jsonArray);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        StringListField that = (StringListField) o;
        return Objects.equals(key, that.key) && Objects.equals(values,
                that.values);
    }

    /**
     * Uses the same fields as equals, so changing the list also changes the hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(key, values);
    }
}
