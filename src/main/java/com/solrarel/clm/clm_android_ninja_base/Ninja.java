package com.solrarel.clm.clm_android_ninja_base;

import android.app.Application;
import android.content.Context;

import com.solrarel.clm.clm_android_ninja_base.config.ConfigurationManager;
import com.solrarel.clm.clm_android_ninja_base.config.ConfigurationMatrixManager;
import com.solrarel.clm.clm_android_ninja_base.data.domain.tracker_configuration.TrackerConfigurationData;
import com.solrarel.clm.clm_android_ninja_base.listener.NinjaEvent;
import com.solrarel.clm.clm_android_ninja_base.listener.OnEventListener;
import com.solrarel.clm.clm_android_ninja_base.mappers.MappingManager;
import com.solrarel.clm.clm_android_ninja_base.mappers.TrackingInfo;
import com.solrarel.clm.clm_android_ninja_base.params.DefaultParams;
import com.solrarel.clm.clm_android_ninja_base.preferences.PreferencesManager;
import com.solrarel.clm.clm_android_ninja_base.trackers.Tracker;
import com.solrarel.clm.clm_android_ninja_base.utils.Logger;
import com.solrarel.clm.clm_android_ninja_base.utils.StringUtils;
import com.solrarel.clm.clm_android_ninja_hydra.HydraTracker;
import com.solrarel.clm.clm_android_ninja_hydra.client.UserIdentifiers;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The tracking SDK's entry point: init loads the configuration matrix (the saved or bundled one at
 * once, a fresh one from the server when it is due), and each tracked event goes, under its mapped
 * name and params, to every registered tracker that the matrix makes available.
 */
public final class Ninja {
    private static final String TAG = "Ninja";
    private static final Map<String, Tracker> trackers = new LinkedHashMap<>();
    private static ClientConfig clientConfig;
    private static DefaultParams defaultParams;
    private static HydraTracker hydraTracker;

    private static final OnEventListener eventListener = new OnEventListener() {
        @Override
        public void trackEvent(String eventName, Map<String, Object> params) {
            Ninja.trackEvent(eventName, params);
        }

        @Override
        public void trackError(String error, String method, String errorName, String tracker) {
            Ninja.trackError(error, method, errorName, tracker);
        }
    };

    private Ninja() {
    }

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static Boolean isDebug() {
        return Logger.debug;
    }

    public static synchronized void init(ClientConfig config) {
        Context context = config.getContext();
        PreferencesManager.setContext(context);
        clientConfig = config;
        defaultParams = new DefaultParams(config);
        UserIdentifiers.getInstance().load();
        if (hydraTracker == null) {
            hydraTracker = new HydraTracker(context);
        }
        registerTracker(hydraTracker);

        ConfigurationMatrixManager matrixManager = ConfigurationMatrixManager.getInstance(context, eventListener);
        matrixManager.loadDefaultMapping();
        long sinceUpdate = System.currentTimeMillis() - PreferencesManager.getLastUpdate();
        if (sinceUpdate >= TimeUnit.HOURS.toMillis(PreferencesManager.getNextUpdate())) {
            matrixManager.setUpMapping();
        }
    }

    /** Keys the tracker by its key, and hands it the matrix configuration already loaded for it. */
    public static synchronized void registerTracker(Tracker tracker) {
        trackers.put(tracker.getKey(), tracker);
        TrackerConfigurationData configuration = ConfigurationManager.getInstance().getConfigurationForTracker(tracker);
        if (configuration != null) {
            tracker.setConfiguration(configuration);
        }
    }

    public static synchronized Map<String, Tracker> getTrackers() {
        return new LinkedHashMap<>(trackers);
    }

    /** Starts every tracker and tells it that the app was launched. */
    public static void start() {
        Context context = clientConfig == null ? null : clientConfig.getContext();
        for (Tracker tracker : getTrackers().values()) {
            tracker.start();
            if (context != null && context.getApplicationContext() instanceof Application) {
                tracker.onAppLaunch((Application) context.getApplicationContext());
            }
        }
    }

    public static void setConfiguration(String trackerKey, TrackerConfigurationData configuration) {
        Tracker tracker = getTrackers().get(trackerKey);
        if (tracker != null) {
            tracker.setConfiguration(configuration);
        }
    }

    public static DefaultParams getDefaultParams() {
        return defaultParams;
    }

    /** The country code in lower case ("" before init): the key of the matrix's country entries. */
    public static String getCurrentCountry() {
        return defaultParams == null ? "" : defaultParams.getCountry().toLowerCase(Locale.ROOT);
    }

    public static boolean getShouldTrackEventsEnabled() {
        return PreferencesManager.getShouldTrackEventsEnabled();
    }

    public static String getMappedEventName(String eventName, String trackerKey) {
        return MappingManager.getInstance().getMappedName(trackerKey, eventName);
    }

    public static String getMappedParamName(String param, String trackerKey) {
        return MappingManager.getInstance().getMappedName(trackerKey, param);
    }

    /** Stores the categories as a JSON array, sent as the "consent" param from then on. */
    public static void setConsentCategories(List<String> categories) {
        if (clientConfig == null) {
            Logger.e(TAG, "Consent categories not stored: Ninja is not initialized.");
            return;
        }
        String consent = new JSONArray(categories).toString();
        PreferencesManager.setConsentCategories(clientConfig.getContext(), consent);
        defaultParams.getParams().put("consent", consent);
    }

    public static boolean setLiveviewId(String liveviewId) {
        return PreferencesManager.setIsLiveviewOn(true, liveviewId);
    }

    /** Live-view deep links need no set-up of their own here. */
    public static void trackLiveviewDeepLinks() {
    }

    public static void trackEvent(String eventName) {
        track("event", eventName, new HashMap<>());
    }

    public static void trackEvent(String eventName, Map<String, Object> params) {
        track("event", eventName, params);
    }

    public static void trackView(String viewName) {
        track("pageView", viewName, new HashMap<>());
    }

    public static void trackView(String viewName, Map<String, Object> params) {
        track("pageView", viewName, params);
    }

    private static void track(String type, String name, Map<String, Object> params) {
        UserIdentifiers ids = UserIdentifiers.getInstance();
        ids.countEvent();
        List<String> available = new ArrayList<>(ConfigurationManager.getInstance().getAvailableTrackers());
        for (Tracker tracker : getTrackers().values()) {
            if (!available.contains(tracker.getKey()) || !tracker.isInitialized()) {
                continue;
            }
            try {
                TrackingInfo info = MappingManager.getInstance().getTrackingInfo(type, tracker, name, params);
                if (!info.shouldTrack()) {
                    continue;
                }
                NinjaEvent event = new NinjaEvent();
                event.setParams(info.getParams());
                event.setType(type);
                event.setEventName(info.getName());
                event.setSession(ids.getSession());
                event.setSessionLong(ids.getSessionLong());
                event.setSessionCounter(ids.getSessionCounter());
                event.setSessionLongCounter(ids.getSessionLongCounter());
                event.setTimeStamp(String.valueOf(System.currentTimeMillis()));
                tracker.track(info.getName(), event);
            } catch (Exception ex) {
                trackError(StringUtils.getErrorString(ex), "Ninja:track", "TRACK", tracker.getKey());
            }
        }
    }

    /** Queues an error report for the collector (dropped before init). */
    public static void trackError(String error, String method, String errorName, String tracker) {
        Logger.e(TAG, errorName + " in " + method + " (" + tracker + ")");
        HydraTracker hydra = hydraTracker;
        DefaultParams params = defaultParams;
        if (hydra != null && params != null) {
            hydra.trackError(errorName, params.getErrorParams(error, method, tracker));
        }
    }
}
