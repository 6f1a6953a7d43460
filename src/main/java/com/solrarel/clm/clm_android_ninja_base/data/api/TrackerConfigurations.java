package com.solrarel.clm.clm_android_ninja_base.data.api;

import org.json.JSONObject;

/**
 * One tracker's settings from the matrix, kept as the JSON object that the tracker reads.
 */
public class TrackerConfigurations {
    private final JSONObject config;

    TrackerConfigurations(JSONObject config) {
        this.config = config;
    }

    public JSONObject getConfig() {
        return config;
    }
}
