/*
 * DefaultEvent holds one rule for re-sending an event: the name to use, constant params to add,
 * and a map from output key to source key in the event's params. It may also hold the key whose
 * value supplies the numeric value sent with the event. `PredefinedEventTracker` reads each part
 * when it builds the remapped event.
 */
package com.solrarel.clm.clm_android_ninja_facebook;

import com.solrarel.clm.clm_android_ninja_base.utils.StringUtils;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public final class DefaultEvent {
    private final JSONObject constantsParams;
    private final String newName;
    private final String secondParamKey;
    private final JSONObject variablesParams;

    public static final Companion Companion = new Companion();
    /**
     * The name and both JSON objects are required. `secondParamKey` may be null, which means no
     * numeric value is sent.
     */
    public DefaultEvent(String newName, String secondParamKey, JSONObject constantsParams, JSONObject variablesParams) {
        Objects.requireNonNull(newName, "newName");
        Objects.requireNonNull(constantsParams, "constantsParams");
        Objects.requireNonNull(variablesParams, "variablesParams");
        this.newName = newName;
        this.secondParamKey = secondParamKey;
        this.constantsParams = constantsParams;
        this.variablesParams = variablesParams;
    }

    /**
     * Reads the value under the second-param key and parses it as a double. It returns 0.0 when
     * the key is absent or the text does not parse: "12.5" gives 12.5, and "abc" or a list gives
     * 0.0.
     */
    public final double getSecondParam(Map<String, ? extends Object> map) {
        Objects.requireNonNull(map, "map");
        if (map.containsKey(this.secondParamKey)) {
            try {
                String value = StringUtils.getValue(map.get(this.secondParamKey));
                Objects.requireNonNull(value, "getValue(...)");
                return Double.parseDouble(value);
            } catch (Exception ignored) {
            }
        }
        return 0.0d;
    }

    public final boolean hasSecondParam() {
        String key = this.secondParamKey;
        // The literal text "null" counts as having no key, just like a real null.
        return (key == null || "null".equals(key)) ? false : true;
    }

    public final JSONObject getConstantsParams() {
        return this.constantsParams;
    }

    public final String getNewName() {
        return this.newName;
    }

    public final JSONObject getVariablesParams() {
        return this.variablesParams;
    }

    /**
     * Has no members, and its constructor is private.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
