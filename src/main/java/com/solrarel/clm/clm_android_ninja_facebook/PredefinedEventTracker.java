/*
 * PredefinedEventTracker re-sends configured events as a second Facebook event. For an event name
 * that FacebookConfiguration has a rule for, `track` chooses the target name and builds a Bundle
 * in two passes: constant params first, then variable params copied from the event's own params.
 * It logs the result either plain or with a numeric value taken from the second-param key. A
 * "&key=value" text of the same params is built alongside the Bundle, for debug logging only.
 * Events without a rule are ignored.
 */
package com.solrarel.clm.clm_android_ninja_facebook;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.solrarel.clm.clm_android_ninja_base.utils.Logger;
import com.solrarel.clm.clm_android_ninja_base.utils.StringUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public final class PredefinedEventTracker {
    private final AppEventsLogger appEventsLogger;
    private final boolean debugEnabled;
    private final FacebookConfiguration facebookConfiguration;

    /**
     * `facebookConfiguration` may be null. In that case `track` never sends anything.
     */
    public PredefinedEventTracker(FacebookConfiguration facebookConfiguration, boolean debugEnabled, AppEventsLogger appEventsLogger) {
        Objects.requireNonNull(appEventsLogger, "appEventsLogger");
        this.facebookConfiguration = facebookConfiguration;
        this.debugEnabled = debugEnabled;
        this.appEventsLogger = appEventsLogger;
    }

    public final void track(String eventName, final Map<String, ? extends Object> eventParameters) {
        Objects.requireNonNull(eventName, "eventName");
        Objects.requireNonNull(eventParameters, "eventParameters");
        FacebookConfiguration configuration = this.facebookConfiguration;
        if (configuration != null && configuration.existConfigFor(eventName)) {
            logDebug(FacebookTracker.TRACKER, "Found configuration for event " + eventName);
            final DefaultEvent defaultConfig = this.facebookConfiguration.getDefaultConfig(eventName);
            Objects.requireNonNull(defaultConfig);
            String newName = defaultConfig.getNewName();
            // A rule with an empty new name keeps the original event name.
            if (TextUtils.isEmpty(newName)) {
                newName = eventName;
            }
            Pair<Bundle, String> bundleAndParams = buildBundle(defaultConfig, eventParameters);
            Bundle bundle = bundleAndParams.getFirst();
            String params = bundleAndParams.getSecond();
            if (defaultConfig.hasSecondParam()) {
                trackWithSecondParam(defaultConfig, eventParameters, newName, bundle, params);
                return;
            }
            this.appEventsLogger.logEvent(newName, bundle);
            logDebug("DEBUG_NINJA_LOGS-FB", " Tracking Predefined, 2 Params [eventName=" + newName + "&" + params + "]");
        }
    }

    private final Pair<Bundle, String> buildBundle(DefaultEvent defaultEvent, Map<String, ? extends Object> map) {
        // The joined text starts empty and each param adds "&key=value". Constants {a:1} and
        // variables {b:"price"} applied to event params {price:9} give the text "&a=1&b=9". If a
        // key appears in both, the variable value replaces the constant in the Bundle, but both
        // appear in the text.
        Pair<Bundle, String> withConstants = addConstantParams(new Bundle(), defaultEvent, "");
        return addVariableParams(withConstants.getFirst(), defaultEvent, map, withConstants.getSecond());
    }

    private final Pair<Bundle, String> addConstantParams(Bundle bundle, DefaultEvent defaultEvent, String joined) {
        JSONObject constantsParams = defaultEvent.getConstantsParams();
        Iterator keys = constantsParams.keys();
        while (keys.hasNext()) {
            Object next = keys.next();
            Objects.requireNonNull(next, "next(...)");
            String key = (String) next;
            try {
                // `getString` also turns non-string JSON values into text, so a constant 1 is sent
                // as "1".
                String value = constantsParams.getString(key);
                Objects.requireNonNull(value, "getString(...)");
                joined = joinParams(joined, key + "=" + value);
                bundle.putString(key, value);
            } catch (JSONException e) {
                // A key that cannot be read is logged at DETAILED level and left out. The
                // remaining keys are still added.
                Logger.e(Logger.LOG_LEVEL_DETAILED, e);
            }
        }
        return new Pair<>(bundle, joined);
    }

    private final Pair<Bundle, String> addVariableParams(Bundle bundle, DefaultEvent defaultEvent, Map<String, ? extends Object> map, String joined) {
        JSONObject variablesParams = defaultEvent.getVariablesParams();
        Iterator keys = variablesParams.keys();
        while (keys.hasNext()) {
            Object next = keys.next();
            Objects.requireNonNull(next, "next(...)");
            String key = (String) next;
            try {
                // Each configured value names a key in the event's params. The output key takes
                // that entry's value.
                String sourceKey = variablesParams.getString(key);
                Objects.requireNonNull(sourceKey, "getString(...)");
                // Source keys missing from the event are skipped, so the Bundle may end up with
                // fewer variable params than the rule lists.
                if (map.containsKey(sourceKey)) {
                    // Lists and maps are sent as JSON text, and a null value is sent as "".
                    String value = StringUtils.getValue(map.get(sourceKey));
                    Objects.requireNonNull(value, "getValue(...)");
                    joined = joinParams(joined, key + "=" + value);
                    bundle.putString(key, value);
                }
            } catch (JSONException e) {
                Logger.e(Logger.LOG_LEVEL_DETAILED, e);
            }
        }
        return new Pair<>(bundle, joined);
    }

    private final void trackWithSecondParam(DefaultEvent defaultEvent, Map<String, ? extends Object> map, String eventName, Bundle bundle, String params) {
        // This is 0.0 when the source key is missing or its value is not numeric. The event is
        // still sent with that value.
        double secondParam = defaultEvent.getSecondParam(map);
        String logParams = joinParams(params, "second_param=" + secondParam);
        // This overload passes the number as the event's value to sum, alongside the Bundle.
        this.appEventsLogger.logEvent(eventName, secondParam, bundle);
        logDebug("DEBUG_NINJA_LOGS-FB", " Tracking Predefined 3 params [eventName=" + eventName + "&" + logParams + "]");
    }

    private final String joinParams(String first, String second) {
        return first + "&" + second;
    }

    private final void logDebug(String tag, String message) {
        if (this.debugEnabled) {
            // Logged at info level. Output therefore needs `debugEnabled`, `Logger.debug` and a
            // `logLevel` of at least DETAILED (1).
            Logger.i(Logger.LOG_LEVEL_DETAILED, tag, message);
        }
    }
}
