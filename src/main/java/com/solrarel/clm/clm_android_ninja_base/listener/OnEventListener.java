package com.solrarel.clm.clm_android_ninja_base.listener;

import java.util.Map;

/**
 * Receives the SDK's own events and errors; Ninja implements it.
 */
public interface OnEventListener {
    void trackEvent(String eventName, Map<String, Object> params);

    void trackError(String error, String method, String errorName, String tracker);
}
