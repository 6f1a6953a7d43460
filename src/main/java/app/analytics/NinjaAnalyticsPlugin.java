/*
 * Connects Flutter to the native analytics layer over two channels: a method channel whose calls
 * are dispatched in onMethodCall, and an event channel that streams tracker events back. Each call
 * either checks its arguments and replies INVALID_ARGUMENT, or delegates to AnalyticsManager, the
 * static Ninja helpers or a facade around NinjaTracker. addTracker creates FlutterTrackers that
 * report through this plugin as their listener, and onTrackerEvent pushes those reports to the
 * subscribed Dart listener. The trackers list is shared state, filled by addTracker and handed
 * over on initializeAnalytics.
 */
package app.analytics;

import android.content.Context;
import android.os.Build;

import com.solrarel.clm.clm_android_ninja_base.Ninja;

import app.analytics2.AnalyticsConfigMapper;
import app.analytics2.AnalyticsManager;
import app.tracking.NinjaTracker;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import logging.Logger2;

import trackerevents.TrackerEventListener;

/**
 * Flutter method-channel bridge to the native Ninja analytics layer.
 */
public final class NinjaAnalyticsPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, TrackerEventListener {
    private MethodChannel channel;
    private EventChannel eventChannel;
    private Context appContext;
    /**
     * Set while a Dart listener is subscribed and null otherwise; written by the stream handler
     * and read by onTrackerEvent.
     */
    private EventChannel.EventSink eventSink;
    private final String analyticsChannelName = "com.norravia.mobile-platform/plugin/analytics";
    private final String trackersChannelName = "com.norravia.mobile-platform/plugin/trackers_event_channel";
    /**
     * Filled by addTracker with no duplicate check, so adding the same name twice creates two
     * trackers.
     */
    private final List<FlutterTracker> trackers = new ArrayList<>();
    private final String customTrackerConfigKey = "customTrackerConfig";
    /**
     * Created once with the plugin and used by trackEvent, the session getters and the consent and
     * live-view calls.
     */
    private final AnalyticsFacade sessionTracker = new AnalyticsFacade(new NinjaTracker());
    private final String eventNameKey = "eventName";
    private final String eventTypeKey = "eventType";
    private final String paramsKey = "params";
    private final String analyticsConfigKey = "analyticsConfig";
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // Kept because initializeAnalytics later writes this context into the config map it
        // receives.
        this.appContext = binding.getApplicationContext();
        this.channel = new MethodChannel(binding.getBinaryMessenger(), analyticsChannelName);
        channel.setMethodCallHandler(this);
        this.eventChannel = new EventChannel(binding.getBinaryMessenger(), trackersChannelName);
        // Keeps the current sink so tracker events can be forwarded to Flutter
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onCancel(Object arguments) {
                NinjaAnalyticsPlugin.this.eventSink = null;
            }

            @Override
            public void onListen(Object o, EventChannel.EventSink eventSink) {
                NinjaAnalyticsPlugin.this.eventSink = eventSink;
            }
        });
    }
  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
      channel.setMethodCallHandler(null);
      eventChannel.setStreamHandler(null);
  }
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // A null method name, like any name absent from the switch, ends at notImplemented.
        String method = call.method;
        if (method != null) {
            switch (method) {
                case "getPlatformVersion":
                    // e.g. "Android 14" on a device reporting that release.
                    result.success("Android " + Build.VERSION.RELEASE);
                    return;
                case "initializeAnalytics":
                    Map<String, Object> analyticsConfigMap = call.argument(analyticsConfigKey);
                    if (analyticsConfigMap != null) {
                        // Writes the context into the caller's argument map itself before mapping
                        // it to a config.
                        analyticsConfigMap.put("appContext", this.appContext);
                        // Passes the shared trackers list, so trackers added earlier through
                        // addTracker are included in it.
                        AnalyticsManager.INSTANCE.initialize(AnalyticsConfigMapper.configFromMap(analyticsConfigMap), trackers);
                        result.success(null);
                    } else {
                        result.error("INVALID_ARGUMENT", "analyticsConfig parameter is missing", null);
                    }
                    return;
                case "getShouldTrackEvents":
                    result.success(Ninja.getShouldTrackEventsEnabled());
                    return;
                case "setAppTrackingTransparencyForTrackers":
                    // Acknowledged without any native action.
                    result.success(null);
                    return;
                case "addTracker":
                    Object rawConfig = call.argument(customTrackerConfigKey);
                    // The config, name and key are type-checked instead of cast blindly, so a
                    // wrong type from Dart gives INVALID_ARGUMENT rather than a
                    // ClassCastException.
                    Map<String, Object> customTrackerMap = rawConfig instanceof Map
                        ? (Map<String, Object>) rawConfig
                        : null;

                    Object rawName = customTrackerMap != null ? customTrackerMap.get("trackerName") : null;
                    String trackerName = rawName instanceof String ? (String) rawName : null;

                    Object rawKey = customTrackerMap != null ? customTrackerMap.get("key") : null;
                    String trackerKey = rawKey instanceof String ? (String) rawKey : null;

                    if (customTrackerMap == null || trackerName == null || trackerKey == null) {
                        result.error("INVALID_ARGUMENT", "customTrackerConfig is missing or invalid", null);
                        return;
                    }
                    Logger2.debug("NINJAAnalyticsPlugin", "Adding tracker with name: " + trackerName);
                    // The plugin itself is the listener, so this tracker's messages go out through
                    // onTrackerEvent.
                    trackers.add(new FlutterTracker(trackerName, trackerKey, this));
                    result.success(null);
                    return;
                case "trackEvent":
                    String eventName = call.argument(eventNameKey);
                    String eventType = call.argument(eventTypeKey);
                    Map<String, Object> params = call.argument(paramsKey);
                    if (eventName != null) {
                        // A missing eventType is sent as an empty string; params are passed on as
                        // given, null included.
                        sessionTracker.dispatchEvent(eventName, eventType != null ? eventType : "", params);
                        result.success(null);
                    } else {
                        result.error("INVALID_ARGUMENT", "eventName parameter is missing", null);
                    }
                    return;
                case "getSession":
                    result.success(sessionTracker.getSessionId());
                    return;
                case "getSessionLong":
                    result.success(sessionTracker.getSessionLong());
                    return;
                case "mapEventName":
                    String mapEventName = call.argument("eventName");
                    String eventTrackerKey = call.argument("trackerKey");
                    // Both values must be present and non-empty before the lookup runs.
                    if (mapEventName == null || mapEventName.length() == 0 || eventTrackerKey == null || eventTrackerKey.length() == 0) {
                        result.error("INVALID_ARGUMENT", "param or trackerKey is missing or invalid", null);
                        return;
                    }
                    result.success(Ninja.getMappedEventName(mapEventName, eventTrackerKey));
                    return;
                case "mapParamKey":
                    String mapParam = call.argument("param");
                    String paramTrackerKey = call.argument("trackerKey");
                    if (mapParam == null || mapParam.length() == 0 || paramTrackerKey == null || paramTrackerKey.length() == 0) {
                        result.error("INVALID_ARGUMENT", "param or trackerKey is missing or invalid", null);
                        return;
                    }
                    result.success(Ninja.getMappedParamName(mapParam, paramTrackerKey));
                    return;
                case "setConsentCategories":
                    List<String> consentCategories = call.argument("categories");
                    // An empty list is rejected the same way as a missing one.
                    if (consentCategories == null || consentCategories.isEmpty()) {
                        result.error("INVALID_ARGUMENT", "categories parameter is missing or empty", null);
                        return;
                    }
                    sessionTracker.setConsentCategories(consentCategories);
                    result.success(null);
                    return;
                case "setLiveViewId":
                    String liveViewId = call.argument("liveViewId");
                    if (liveViewId == null) {
                        result.error("INVALID_ARGUMENT", "liveViewId parameter is missing", null);
                        return;
                    }
                    sessionTracker.setLiveViewId(liveViewId);
                    result.success(null);
                    return;
                default:
                    break; // fall through to notImplemented
            }
        }

        result.notImplemented();

    }

    @Override
    public void onTrackerEvent(Map<String, ? extends Object> data) {
        // Read once into a local so the null check and the send use the same sink even if onCancel
        // clears the field in between; with no subscriber the event is dropped.
        EventChannel.EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.success(data);
        }
    }
}
