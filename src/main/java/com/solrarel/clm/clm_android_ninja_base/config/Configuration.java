/*
 * Reads optional flags from a JSON configuration object and keeps their values, falling back to
 * defaults for absent keys or a null object. The constructor calls each reader once in order, and
 * the getters expose the results. A present key with a value that is not a boolean makes the
 * constructor throw JSONException. Subclasses can read further keys from the protected config
 * field after this constructor has run.
 */
package com.solrarel.clm.clm_android_ninja_base.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Configuration {
    public static final String USER_LOGS_KEY = "use_logs";
    /**
     * Held as given and may be null; subclasses must check for null before reading it.
     */
    protected JSONObject config;
    /**
     * Default true, replaced only when the JSON has the key "default_track_event".
     */
    private boolean trackEventByDefault = true;
    private boolean addParamByDefault = true;
    /**
     * Set from the "use_logs" key, so the constant's name and its value differ.
     */
    private boolean debug = false;

    /**
     * Configuration constructor
     * @param config JSONObject that model the desired configuration
     */
    public Configuration(JSONObject config) throws JSONException {
        this.config = config;

        // With a null object, no key is read and all three defaults stay.
        if (config != null) {
            readDefaultTrackEvent();
            readDefaultAddParam();
            readUseLogs();
        }
    }

    private void readDefaultAddParam() throws JSONException {
        try {
            if (config.has("default_use_parameter")) {
                // org.json's getBoolean accepts a boolean or the strings "true"/"false" in any
                // case, and throws JSONException for anything else.
                addParamByDefault = config.getBoolean("default_use_parameter");
            }
        } catch(Throwable ex) {
            throw ex;
        }
    }

    private void readUseLogs() throws JSONException {
        try {
            if(config.has(USER_LOGS_KEY)) {
                debug = config.getBoolean(USER_LOGS_KEY);
            }
        } catch(Throwable ex) {
            throw ex;
        }
    }

    private void readDefaultTrackEvent() throws JSONException {
        try {
            if (config.has("default_track_event")) {
                trackEventByDefault = config.getBoolean("default_track_event");
            }
        } catch(Throwable ex) {
            throw ex;
        }
    }

    public JSONObject getConfig() {
        return config;
    }

    public boolean shouldAddParamByDefault() {
        return addParamByDefault;
    }

    public boolean shouldDebug() {
        return debug;
    }

    public boolean shouldTrackEventByDefault() {
        return trackEventByDefault;
    }
}
