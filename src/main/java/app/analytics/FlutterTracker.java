/*
 * Adapts Ninja tracker callbacks into plain maps handed to a TrackerEventListener, so the Flutter
 * side receives each tracker call as an event. Every public callback funnels through
 * sendToFlutter. It wraps the call name, this tracker's name and a payload into one ordered map.
 * The trackingEnabled flag is set by shouldTrackEvents, and start can call that. The flag gates
 * only track, while start, shouldTrackEvents, shouldTrackAdvertisingId and flush are forwarded
 * every time they run.
 */
package app.analytics;

import com.solrarel.clm.clm_android_ninja_base.listener.NinjaEvent;
import com.solrarel.clm.clm_android_ninja_base.preferences.PreferencesManager;
import com.solrarel.clm.clm_android_ninja_base.trackers.GeneralTracker;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import logging.Logger2;

import trackerevents.TrackerEventListener;

/**
 * Ninja tracker that forwards every tracker call to Flutter as an event.
 */
public final class FlutterTracker extends GeneralTracker {
    private final TrackerEventListener eventListener;
    private final String trackerName;
    /**
     * Starts true; only shouldTrackEvents changes it, and only track reads it.
     */
    private boolean trackingEnabled;
    private final String trackerKey;

    public FlutterTracker(String trackerName, String trackerKey, TrackerEventListener eventListener) {
        this.trackerName = trackerName;
        this.trackerKey = trackerKey;
        this.eventListener = eventListener;
        // Sets the inherited flag at construction, so isInitialized reports true from the start.
        this.isInitialized = true;
        this.trackingEnabled = true;
    }

    @Override
    public void track(String name, NinjaEvent ninjaEvent) {
        // A disabled tracker drops the event after a debug log; nothing reaches the listener.
        if (!trackingEnabled) {
            debugLog("Tracking is disabled");
            return;
        }
        // LinkedHashMap keeps insertion order, so the payload arrives as eventName, eventType,
        // params.
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("eventName", name);
        payload.put("eventType", ninjaEvent.getType());
        payload.put("params", ninjaEvent.getAllParams());
        sendToFlutter("trackEvent", payload);
    }

    @Override
    public void start() {
        // When the stored preference disables events, tracking is switched off first, which also
        // sends a shouldTrackEvents=false message; startTracker is sent in either case.
        if(!PreferencesManager.getShouldTrackEventsEnabled()) {
           shouldTrackEvents(false);
        }
            sendToFlutter("startTracker", Collections.emptyMap());
    }

    @Override
    public void shouldTrackEvents(boolean shouldTrackEvents) {
        trackingEnabled = shouldTrackEvents;
        sendToFlutter("shouldTrackEvents", Collections.singletonMap("shouldTrackEvents", shouldTrackEvents));
    }

    @Override
    public void shouldTrackAdvertisingId(boolean shouldTrackAdvertisingIds) {
        sendToFlutter("shouldTrackAdvertisingIds", Collections.singletonMap("shouldTrackAdvertisingIds", shouldTrackAdvertisingIds));
    }

    @Override
    public String getTrackerName() {
        return trackerName;
    }

    @Override
    public String getKey() {
        return trackerKey;
    }

    @Override
    public String getTrackerIdentifier() {
        // Returns the same value as getTrackerName.
        return trackerName;
    }

    @Override
    public boolean isInitialized() {
        return isInitialized;
    }

    @Override
    public void flush() {
        sendToFlutter("flush", Collections.emptyMap());
    }

    /**
     * Every message has the shape {method, tracker, payload}; e.g. flush on a tracker named "x"
     * yields {method=flush, tracker=x, payload={}}.
     */
    private void sendToFlutter(String method, Map<String, ? extends Object> payload) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("method", method);
        event.put("tracker", trackerName);
        event.put("payload", payload);
        debugLog(method+" sent to Flutter: "+event);
        eventListener.onTrackerEvent(event);
    }

    /**
     * Logs only when the inherited debug flag is on, under a tag ending in this tracker's key.
     */
    private void debugLog(String log) {
        if (isDebug()) {
            Logger2.debug("NINJACustomTracker." + getKey(), log);
        }
    }
}
