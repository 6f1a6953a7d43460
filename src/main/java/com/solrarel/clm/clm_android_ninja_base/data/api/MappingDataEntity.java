package com.solrarel.clm.clm_android_ninja_base.data.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The configuration matrix as the server (or the bundled matrix_config.json) gives it:
 * {"version", "update_hours", "trackers": [keys], "trackers_configurations": {key: {...}},
 * "naming_mappings": {name: {key: mapped name or null}}, "custom_market_configurations":
 * {package: {...}}}.
 */
public class MappingDataEntity {
    private final String raw;
    private final String version;
    private final int updateHours;
    private final List<String> trackersIDs;
    private final MappingConfiguration namingMappings;
    private final Map<String, TrackerConfigurations> trackersConfigurations = new HashMap<>();
    private final Map<String, CustomMarketConfiguration> customMarketConfigurations = new HashMap<>();

    private MappingDataEntity(String raw, JSONObject json) throws JSONException {
        this.raw = raw;
        this.version = json.optString("version", "unknown");
        this.updateHours = json.optInt("update_hours", 0);
        this.trackersIDs = toList(json.optJSONArray("trackers"));
        this.namingMappings = new MappingConfiguration(json.optJSONObject("naming_mappings"));
        JSONObject trackers = json.optJSONObject("trackers_configurations");
        if (trackers != null) {
            for (Iterator<String> keys = trackers.keys(); keys.hasNext(); ) {
                String key = keys.next();
                trackersConfigurations.put(key, new TrackerConfigurations(trackers.getJSONObject(key)));
            }
        }
        JSONObject markets = json.optJSONObject("custom_market_configurations");
        if (markets != null) {
            for (Iterator<String> keys = markets.keys(); keys.hasNext(); ) {
                String key = keys.next();
                customMarketConfigurations.put(key, new CustomMarketConfiguration(markets.getJSONObject(key)));
            }
        }
    }

    /**
     * Throws IllegalArgumentException when the text is not a matrix.
     */
    public static MappingDataEntity getFromRaw(String json) {
        try {
            return new MappingDataEntity(json, new JSONObject(json));
        } catch (JSONException | NullPointerException ex) {
            throw new IllegalArgumentException("Not a configuration matrix: " + ex.getMessage(), ex);
        }
    }

    /** A new mutable list, or null when the array is absent. */
    static List<String> toList(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /** A new map of the object's values as text (a JSON null stays null); empty for null. */
    static Map<String, String> toMap(JSONObject object) throws JSONException {
        Map<String, String> map = new HashMap<>();
        if (object != null) {
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.isNull(key) ? null : object.getString(key));
            }
        }
        return map;
    }

    public String getRaw() {
        return raw;
    }

    public String getVersion() {
        return version;
    }

    public int getUpdateHours() {
        return updateHours;
    }

    public List<String> getTrackersIDs() {
        return trackersIDs;
    }

    public MappingConfiguration getNamingMappings() {
        return namingMappings;
    }

    public Map<String, TrackerConfigurations> getTrackersConfigurations() {
        return trackersConfigurations;
    }

    public Map<String, CustomMarketConfiguration> getCustomMarketConfigurations() {
        return customMarketConfigurations;
    }
}
