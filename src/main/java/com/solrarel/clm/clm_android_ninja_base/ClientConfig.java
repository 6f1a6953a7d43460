package com.solrarel.clm.clm_android_ninja_base;

import android.content.Context;

import java.util.Map;

/**
 * What the app tells the SDK about itself; Ninja.init reads it.
 */
public interface ClientConfig {
    Env getEnvironment();

    String getAppVersionValue();

    Context getContext();

    String getCountryCode();

    Map<String, Object> getDefaultParams();

    String getDeviceToken();

    String getGoogleAdvertisingId();
}
