package com.solrarel.clm.clm_android_ninja_base.data.api;

import com.solrarel.clm.clm_android_ninja_hydra.config.DefaultValues;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * A market's (or a country's) collector settings and tracker list from the matrix.
 */
public class CustomConfiguration {
    private final String hydraPath;
    private final String hydraErrorPath;
    private final String hydraSurveyPath;
    private final Map<String, String> hydraParams;
    private final List<String> trackers;
    private final boolean shouldApplyConsent;

    CustomConfiguration(JSONObject json) throws JSONException {
        hydraPath = json.optString("hydra_path", null);
        hydraErrorPath = json.optString("hydra_error_path", null);
        hydraSurveyPath = json.optString("hydra_survey_path", null);
        hydraParams = MappingDataEntity.toMap(json.optJSONObject("hydra_params"));
        trackers = MappingDataEntity.toList(json.optJSONArray("trackers"));
        shouldApplyConsent = json.optBoolean("eprivacy_scope", DefaultValues.SHOULD_APPLY_CONSENT);
    }

    public String getHydraPath() {
        return hydraPath;
    }

    public String getHydraErrorPath() {
        return hydraErrorPath;
    }

    public String getHydraSurveyPath() {
        return hydraSurveyPath;
    }

    /** Never null: empty when the matrix gives none. */
    public Map<String, String> getHydraParams() {
        return hydraParams;
    }

    public List<String> getTrackers() {
        return trackers;
    }

    public boolean getShouldApplyConsent() {
        return shouldApplyConsent;
    }
}
