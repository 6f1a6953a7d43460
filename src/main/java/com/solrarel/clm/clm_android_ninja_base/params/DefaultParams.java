/*
 * Builds the parameter sets attached to tracked events from a ClientConfig. The constructor
 * validates the config and copies its default params into defaultParams. It then fills params from
 * the config and the stored consent, and calls the trackerExtra hook last. getBasicParams and
 * getErrorParams build fresh maps for error reports.
 */
package com.solrarel.clm.clm_android_ninja_base.params;

import com.solrarel.clm.clm_android_ninja_base.ClientConfig;
import com.solrarel.clm.clm_android_ninja_base.Env;
import com.solrarel.clm.clm_android_ninja_base.preferences.PreferencesManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("unused,unchecked")
public class DefaultParams {
    protected String countryCode;
    protected ClientConfig clientConfig;
    protected Map<String,Object> params;
    protected Map<String,Object> defaultParams;

    public DefaultParams(ClientConfig clientConfig) throws RuntimeException {
        this.params = new HashMap();
        this.defaultParams = new HashMap();
        if (clientConfig == null) {
            throw new RuntimeException("ClientConfig can't be null.");
        } else {
            this.countryCode = clientConfig.getCountryCode();
            if (clientConfig.getContext() == null) {
                throw new RuntimeException("ClientConfig#getContext() can't be null.");
            } else if (clientConfig.getEnvironment() == null) {
                throw new RuntimeException("ClientConfig#getEnvironment() can't be null.");
            } else {
                this.clientConfig = clientConfig;
                if (clientConfig.getDefaultParams() != null) {
                    this.defaultParams.putAll(this.clientConfig.getDefaultParams());
                }

                if (this.countryCode != null && !this.countryCode.equals("")) {
                    // Example: country code "US" is stored as "us"; a null or empty code adds no
                    // key.
                    this.params.put("cC", this.countryCode.toLowerCase(Locale.ROOT));
                }

                this.params.put("ninjaVer", "2.19.2");
                // Only non-LIVE environments get env=dev; LIVE sends no env key.
                if (this.clientConfig.getEnvironment() != Env.LIVE) {
                    this.params.put("env", "dev");
                }

                String appVersion = this.clientConfig.getAppVersionValue();
                if (appVersion != null) {
                    this.params.put("v", appVersion);
                }


                // Reads the string "null" if PreferencesManager.setContext has not run yet, so
                // that call has to come first.
                this.params.put("consent", PreferencesManager.getConsentCategories());

                // Runs last so that overrides see every base param; since it runs inside the
                // constructor, subclass field initializers have not run yet.
                this.trackerExtra(clientConfig);
            }

        }
    }

    public Map<String, Object> getBasicParams() {
        // A new map each call, so getErrorParams can add keys without touching shared state.
        Map<String,Object> params = new HashMap();
        params.put("cC", this.getCountry().toLowerCase(Locale.ROOT));
        params.put("cH", "android");
        return params;
    }

    public void trackerExtra(ClientConfig clientConfig) {
    }

    public void updateParams(Map<String, Object> params) {
        // Merges into defaultParams, overwriting keys that already exist.
        this.defaultParams.putAll(params);
    }

    public Map<String, Object> getErrorParams(String info, String method, String tracker) {
        Map<String, Object> params = this.getBasicParams();
        params.put("method", method);
        params.put("info", info);
        params.put("tracker", tracker);
        return params;
    }

    public String getCountry() {
        // Returns "" for a null code so getBasicParams can lowercase it.
        return this.countryCode == null ? "" : this.countryCode;
    }

    public Map<String, Object> getDefaultParams() {
        return this.defaultParams;
    }

    public Map<String, Object> getParams() {
        return this.params;
    }

    public void replaceParams(Map<String, Object> newDefaults) {
        // Swaps in the given map itself, dropping every earlier default, including those from the
        // config.
        this.defaultParams = newDefaults;
    }
}
