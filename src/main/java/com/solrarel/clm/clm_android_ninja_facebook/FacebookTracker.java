/*
 * FacebookTracker connects the tracking framework to the Facebook SDK. The constructor creates an
 * event logger, applies the stored opt-out and initializes the SDK. `setConfiguration` copies the
 * "default_event" object from the config extras into a new FacebookConfiguration. `track` first
 * logs each event under its own name. It then passes the event to a PredefinedEventTracker, built
 * lazily from the current configuration, which may log a renamed copy. Opt-out preferences are
 * read on every `track` call and pushed to SDK-wide flags by the `shouldTrack*` methods.
 */
package com.solrarel.clm.clm_android_ninja_facebook;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.solrarel.clm.clm_android_ninja_base.Ninja;
import com.solrarel.clm.clm_android_ninja_base.data.domain.tracker_configuration.TrackerConfigurationData;
import com.solrarel.clm.clm_android_ninja_base.listener.NinjaEvent;
import com.solrarel.clm.clm_android_ninja_base.preferences.PreferencesManager;
import com.solrarel.clm.clm_android_ninja_base.trackers.GeneralTracker;
import com.solrarel.clm.clm_android_ninja_base.utils.Logger;
import com.solrarel.clm.clm_android_ninja_base.utils.StringUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

import com.facebook.FacebookSdk;

import org.json.JSONObject;

public class FacebookTracker extends GeneralTracker {
    public static final Companion Companion = new Companion();
    public static final String TRACKER = "FacebookTracker";
    public static final String DEFAULT_EVENT = "default_event";
    private FacebookConfiguration facebookConfiguration;
    private final AppEventsLogger appEventsLogger;
    private PredefinedEventTracker predefinedEventTracker;

    /**
     * This only ever switches auto-logging off, and it does so before the SDK is initialized. When
     * tracking is enabled, the SDK's own setting is left untouched.
     */
    @Override
    protected final void doNotTrackByDefault() {
        boolean shouldTrackEventsEnabled = PreferencesManager.getShouldTrackEventsEnabled();
        if (!shouldTrackEventsEnabled) {
            FacebookSdk.setAutoLogAppEventsEnabled(shouldTrackEventsEnabled);
        }
    }
    public FacebookTracker(Context context) {
        Objects.requireNonNull(context, "context");
        // The logger is created outside the try block, so it is assigned even when initialization
        // fails.
        this.appEventsLogger = getAppEventsLoggerInstance(context);
        try {
            doNotTrackByDefault();
            FacebookSdk.sdkInitialize(context);
            // Set only if `sdkInitialize` returns normally. Until then `getTrackerIdentifier`
            // returns "".
            this.isInitialized = true;
            // If `Ninja.isDebug()` returns null this throws inside the try. The failure is logged
            // as an initialization error, but `isInitialized` stays true.
            configureDebugLogging();
        } catch (Exception e) {
            logInitializationError(StringUtils.getErrorString(e));
        }
    }

    @Override
    public String getTrackerName() {
        return TRACKER;
    }

    /**
     * Returns an empty object when there is no configuration, no extras, or no such key. If the
     * key holds something other than a JSON object, `getJSONObject` throws, and the caller handles
     * it.
     */
    public final JSONObject getObjectForKey(String key) throws Exception {
        Objects.requireNonNull(key, "key");
        if (!(getConfiguration() == null || getConfiguration().getExtra() == null || !getConfiguration().getExtra().has(key))) {
            JSONObject value = getConfiguration().getExtra().getJSONObject(key);
            Objects.requireNonNull(value);
            return value;
        }
        return new JSONObject();
    }

    @Override
    public String getKey() {
        return "F";
    }

    @Override
    public void start() {

    }

    private final void configureDebugLogging() {
        Boolean isDebug = Ninja.isDebug();
        Objects.requireNonNull(isDebug, "isDebug(...)");
        if (isDebug.booleanValue()) {
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
        }
    }

    @Override
    public String getTrackerIdentifier() {
        // An SDK user ID that is null or empty is reported as "".
        if (!this.isInitialized) {
            return "";
        }
        String identifier = AppEventsLogger.Companion.getUserID();
        String result = "";
        if (!TextUtils.isEmpty(identifier)) {
            Objects.requireNonNull(identifier);
            result = identifier;
        }
        return result;
    }

    /**
     * Null values become "" and Integers stay ints. Booleans are stored as the strings "true" or
     * "false". Other Serializable values, such as Long or Double, are stored as Serializable, and
     * anything else is stored as its `toString` text.
     */
    private final Bundle toBundle(Map<String, ? extends Object> map) {
        Bundle bundle = new Bundle();
        for (String key : map.keySet()) {
            Object value = map.get(key);
            if (value == null) {
                bundle.putString(key, "");
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, ((Number) value).intValue());
            } else if (value instanceof Boolean) {
                boolean booleanValue = ((Boolean) value).booleanValue();
                String text;
                if (booleanValue) {
                    text = "true";
                } else {
                    text = "false";
                }
                bundle.putString(key, text);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }

    public final PredefinedEventTracker getPredefinedEventTracker() {
        return this.predefinedEventTracker;
    }

    public final void setPredefinedEventTracker(PredefinedEventTracker predefinedEventTracker) {
        this.predefinedEventTracker = predefinedEventTracker;
    }

    @Override
    public void setConfiguration(TrackerConfigurationData trackerConfigurationData) {
        // The base class receives the value even when it is null. A null configuration keeps any
        // previous facebookConfiguration; otherwise a fresh one replaces it, and the predefined
        // tracker is built again on the next event.
        super.setConfiguration(trackerConfigurationData);
        // Returns before `facebookConfiguration` and `predefinedEventTracker` are touched, so the
        // old remapping stays in effect.
        if (trackerConfigurationData == null) {
            logDebug(TRACKER, "Configuration for tracker facebook is null.");
            return;
        }
        // Clearing the predefined tracker forces `track` to rebuild it against this new
        // configuration on the next event.
        this.facebookConfiguration = getFacebookConfigurationInstance();
        this.predefinedEventTracker = null;
        try {
            logDebug(TRACKER, "Configuration for tracker facebook set");
            JSONObject defaultEvents = getObjectForKey(DEFAULT_EVENT);
            FacebookConfiguration configuration = this.facebookConfiguration;
            Objects.requireNonNull(configuration);
            configuration.setDefaultEvents(defaultEvents);
        } catch (Exception e) {
            // A bad "default_event" value is reported instead of thrown. The new configuration
            // then keeps whatever defaults it started with.
            sendError(StringUtils.getErrorString(e), "setConfiguration", "CONFIGURATION");
        }
    }

    @Override
    public void onInstallReferrerReceived(Context context, Intent intent) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(intent, "intent");
        logDebug(TRACKER, "Calling onInstallReferrerReceived");
    }

    @Override
    public void flush() {
    }

    @Override
    public void track(String eventName, NinjaEvent ninjaEvent) throws Exception {
        Objects.requireNonNull(eventName, "eventName");
        Objects.requireNonNull(ninjaEvent, "ninjaEvent");
        // The preference is read on every call, so turning tracking off takes effect for the very
        // next event.
        if (!PreferencesManager.getShouldTrackEventsEnabled()) {
            Logger.i("Event not tracked in Facebook: tracking is turned OFF.");
            return;
        }
        Map<String, Object> params = ninjaEvent.getParams();
        // Throws if the event has no params map, before anything is logged.
        Objects.requireNonNull(params);
        // The original event is always logged first. An event that has a remapping rule therefore
        // produces two Facebook events.
        this.appEventsLogger.logEvent(eventName, toBundle(params));
        if (this.predefinedEventTracker == null) {
            createPredefinedEventTracker();
        }
        PredefinedEventTracker tracker = this.predefinedEventTracker;
        if (tracker != null) {
            tracker.track(eventName, params);
        }
    }

    @Override
    public void onAppLaunch(Application application) {
        Objects.requireNonNull(application, "application");
        AppEventsLogger.Companion.activateApp(application);
    }

    @Override
    public void shouldTrackAdvertisingId(boolean enabled) {
        FacebookSdk.setAdvertiserIDCollectionEnabled(enabled);
    }

    @Override
    public void shouldTrackEvents(boolean enabled) {
        // One switch covers auto-logged events, advertiser ID collection and SDK auto-init
        // together.
        FacebookSdk.setAutoLogAppEventsEnabled(enabled);
        FacebookSdk.setAdvertiserIDCollectionEnabled(enabled);
        FacebookSdk.setAutoInitEnabled(enabled);
    }

    /**
     * Kept public and separate from `setConfiguration` so a subclass can supply its own instance.
     */
    public FacebookConfiguration getFacebookConfigurationInstance() {
        return new FacebookConfiguration();
    }

    public AppEventsLogger getAppEventsLoggerInstance(Context context) {
        Objects.requireNonNull(context, "context");
        return AppEventsLogger.Companion.newLogger(context);
    }

    private final void createPredefinedEventTracker() {
        // Captures facebookConfiguration as it is now, which may be null; with null, no event is
        // remapped until setConfiguration drops this tracker.
        this.predefinedEventTracker = new PredefinedEventTracker(this.facebookConfiguration, isDebug(), this.appEventsLogger);
    }

    private final void logDebug(String tag, String message) {
        // Output also requires `Logger.debug` to be on and `Logger.logLevel` to be at least
        // DETAILED (1).
        if (isDebug()) {
            Logger.d(Logger.LOG_LEVEL_DETAILED, tag, message);
        }
    }

    public final boolean getAutoLoggingEvents() {
        return FacebookSdk.getAutoLogAppEventsEnabled();
    }

    public final void setAutoLoggingEvents(boolean enabled) {
        FacebookSdk.setAutoLogAppEventsEnabled(enabled);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
