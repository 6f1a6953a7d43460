/*
 * Extends the base configuration with optional tracker settings read once, in the constructor,
 * from the inherited config JSON object: the stream, error and survey paths, a string params map
 * and a consent flag. The key constants are the same names ConfigurationMatrixManager writes into
 * the "H" tracker's extra data. Keys that are absent leave the defaults in place: empty strings,
 * an empty map and consent true.
 */
package com.solrarel.clm.clm_android_ninja_base.config;

import com.solrarel.clm.clm_android_ninja_base.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom configuration used by trackers
 */
public class CustomConfiguration extends Configuration {
    public static final String PATH = "path";
    public static final String ERROR_PATH = "error_path";
    public static final String SURVEY_PATH = "survey_path";
    public static final String PARAMS = "params";
    public static final String APPLY_CONSENT = "eprivacy_scope";

    protected Map<String, String> params = new HashMap<>();
    protected String streamName = "";
    protected String errorStreamName = "";
    protected String surveyStreamName = "";
    protected boolean shouldApplyConsent = true;

    /**
     * Creates a configuration object, an root object needs to be parsed
     * @param config root JSONObject of the configuration
     * @throws JSONException when a value has the wrong type
     */
    public CustomConfiguration(JSONObject config) throws JSONException {
        // The readers below work on the inherited config field rather than on the parameter.
        super(config);

        // A null root skips every read and leaves all fields at their defaults.
        if (config != null) {
            readParams();
            readStreamPath();
            readErrorPath();
            readSurveyPath();
            readApplyConsent();
        }
    }

    private void readErrorPath() throws JSONException {
        try {
            if(config.has(ERROR_PATH)) {
                errorStreamName = config.getString(ERROR_PATH);
            }
        } catch(Throwable ex) {
            throw ex;
        }
    }

    private void readParams() throws JSONException {
        try {
            if(config.has(PARAMS)) {
                Logger.d("CustomConfiguration", "Updating params");

                // getJSONObject throws JSONException when params is not an object. The exception
                // leaves the constructor, so no instance is built.
                JSONObject paramsJSON = config.getJSONObject(PARAMS);
                Iterator<String> keys = paramsJSON.keys();

                while(keys.hasNext()){
                    String key = keys.next();

                    // Each entry is added to the existing map, so params ends up holding every key
                    // of the JSON object.
                    String value = paramsJSON.getString(key);

                    Logger.d("CustomConfiguration", "Tracker custom param added, key: " + key + " -  value: " + value);
                    params.put(key, value);
                }
            }
        } catch(Throwable ex) {
            throw ex;
        }
    }

    private void readStreamPath() throws JSONException {
        try {
            if(config.has(PATH)) {
                streamName = config.getString(PATH);
            }
        } catch(Throwable ex) {
            throw ex;
        }
    }

    /**
     * This is the only reader that cannot throw: optBoolean also falls back to the current value
     * when the stored value is not a boolean.
     */
    private void readApplyConsent() {
        // An absent flag keeps the default true.
        shouldApplyConsent = config.optBoolean(APPLY_CONSENT, shouldApplyConsent);

        Logger.d("CustomConfiguration", "Updating consent should apply to " + shouldApplyConsent);
    }

    private void readSurveyPath() throws JSONException {
        try {
            if(config.has(SURVEY_PATH)) {
                surveyStreamName = config.getString(SURVEY_PATH);
            }
        } catch(Throwable ex) {
            throw ex;
        }
    }

    public String getErrorStreamName() {
        return errorStreamName;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public boolean getShouldApplyConsent() {
        return shouldApplyConsent;
    }

    public String getStreamName() {
        return streamName;
    }

    public String getSurveyStreamName() { return surveyStreamName; }
}
