package com.solrarel.clm.clm_android_ninja_base.data.domain.tracker_configuration;

import org.json.JSONObject;

/**
 * A tracker's settings: the extra data that the tracker reads (never null).
 */
public class TrackerConfigurationData {
    private final JSONObject extra;

    public TrackerConfigurationData(JSONObject extra) {
        this.extra = extra == null ? new JSONObject() : extra;
    }

    public JSONObject getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "TrackerConfigurationData{extra=" + extra + '}';
    }
}
