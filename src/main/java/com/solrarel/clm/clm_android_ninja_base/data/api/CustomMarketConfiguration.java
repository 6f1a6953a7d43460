package com.solrarel.clm.clm_android_ninja_base.data.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A package's settings, with per-country overrides under "country_configuration".
 */
public class CustomMarketConfiguration extends CustomConfiguration {
    private final Map<String, CustomConfiguration> countryConfiguration = new HashMap<>();

    CustomMarketConfiguration(JSONObject json) throws JSONException {
        super(json);
        JSONObject countries = json.optJSONObject("country_configuration");
        if (countries != null) {
            for (Iterator<String> keys = countries.keys(); keys.hasNext(); ) {
                String key = keys.next();
                countryConfiguration.put(key, new CustomConfiguration(countries.getJSONObject(key)));
            }
        }
    }

    public Map<String, CustomConfiguration> getCountryConfiguration() {
        return countryConfiguration;
    }
}
