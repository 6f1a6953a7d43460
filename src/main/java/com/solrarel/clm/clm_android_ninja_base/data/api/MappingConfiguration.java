package com.solrarel.clm.clm_android_ninja_base.data.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The matrix's name mappings: original name to {tracker key: mapped name, or null to drop it}.
 */
public class MappingConfiguration {
    private final Map<String, Map<String, String>> mappingByTracker = new HashMap<>();

    MappingConfiguration(JSONObject json) throws JSONException {
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                mappingByTracker.put(key, MappingDataEntity.toMap(json.getJSONObject(key)));
            }
        }
    }

    public Map<String, Map<String, String>> getMappingByTracker() {
        return mappingByTracker;
    }
}
