package com.solrarel.clm.clm_android_ninja_hydra;

import android.content.Context;

import com.solrarel.clm.clm_android_ninja_base.Ninja;
import com.solrarel.clm.clm_android_ninja_base.config.CustomConfiguration;
import com.solrarel.clm.clm_android_ninja_base.data.domain.tracker_configuration.TrackerConfigurationData;
import com.solrarel.clm.clm_android_ninja_base.listener.NinjaEvent;
import com.solrarel.clm.clm_android_ninja_base.params.DefaultParams;
import com.solrarel.clm.clm_android_ninja_base.preferences.PreferencesManager;
import com.solrarel.clm.clm_android_ninja_base.trackers.GeneralTracker;
import com.solrarel.clm.clm_android_ninja_base.utils.Logger;
import com.solrarel.clm.clm_android_ninja_base.utils.StringUtils;
import com.solrarel.clm.clm_android_ninja_hydra.client.UserIdentifiers;
import com.solrarel.clm.clm_android_ninja_hydra.config.DefaultValues;
import com.solrarel.clm.clm_android_ninja_hydra.queue.HydraSender;
import com.solrarel.clm.clm_android_ninja_hydra.queue.TracksDB;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's own collector tracker ("H"). Each event becomes a track, the URL-encoded query text of
 * its params plus the default params and the matrix's collector params, queued in TracksDB under
 * its stream (the matrix's path; errors under error_path) and uploaded by HydraSender.
 */
public class HydraTracker extends GeneralTracker {
    public static final String KEY = "H";
    public static final String TRACKER = "HydraTracker";

    private final TracksDB tracksDB;
    private final HydraSender sender;
    private volatile CustomConfiguration streams;

    public HydraTracker(Context context) {
        tracksDB = new TracksDB(context);
        sender = new HydraSender(tracksDB);
        isInitialized = true;
    }

    @Override
    public String getTrackerName() {
        return TRACKER;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public String getTrackerIdentifier() {
        return UserIdentifiers.getInstance().getSessionLong();
    }

    @Override
    public void setConfiguration(TrackerConfigurationData configuration) {
        super.setConfiguration(configuration);
        try {
            streams = configuration == null ? null : new CustomConfiguration(configuration.getExtra());
        } catch (JSONException ex) {
            streams = null;
            sendError(StringUtils.getErrorString(ex), "setConfiguration", "CONFIGURATION");
        }
    }

    /** Sends what earlier launches left in the queue. */
    @Override
    public void start() {
        flush();
    }

    @Override
    public void track(String name, NinjaEvent ninjaEvent) {
        if (!PreferencesManager.getShouldTrackEventsEnabled()) {
            Logger.i("Event not tracked in Hydra: tracking is turned OFF.");
            return;
        }
        CustomConfiguration streams = this.streams;
        enqueue(streams, streams == null ? "" : streams.getStreamName(), ninjaEvent);
    }

    /** Queues an error of the SDK, with the params from DefaultParams.getErrorParams. */
    public void trackError(String errorName, Map<String, Object> errorParams) {
        NinjaEvent event = new NinjaEvent();
        event.setParams(errorParams);
        event.setEventName(errorName);
        event.setTimeStamp(String.valueOf(System.currentTimeMillis()));
        CustomConfiguration streams = this.streams;
        enqueue(streams, streams == null ? "" : streams.getErrorStreamName(), event);
    }

    private void enqueue(CustomConfiguration streams, String stream, NinjaEvent event) {
        if (stream.isEmpty()) {
            Logger.d(TRACKER, "No collector stream configured; dropped " + event.getEventName());
            return;
        }
        Map<String, Object> params = event.getParams();
        DefaultParams defaults = Ninja.getDefaultParams();
        if (defaults != null) {
            putMissing(params, defaults.getDefaultParams());
            putMissing(params, defaults.getParams());
        }
        putMissing(params, streams.getParams());
        tracksDB.addTrack(stream, PreferencesManager.getIsLiveviewOn(), event.toString());
        long over = tracksDB.size() - DefaultValues.MAX_QUEUE_SIZE;
        if (over > 0) {
            tracksDB.rotateEldest(over);
        }
        flush();
    }

    private static void putMissing(Map<String, Object> params, Map<String, ?> values) {
        for (Map.Entry<String, ?> value : values.entrySet()) {
            if (!params.containsKey(value.getKey())) {
                params.put(value.getKey(), value.getValue());
            }
        }
    }

    @Override
    public void flush() {
        CustomConfiguration streams = this.streams;
        List<String> names = new ArrayList<>();
        if (streams != null) {
            for (String name : new String[]{streams.getStreamName(), streams.getErrorStreamName(), streams.getSurveyStreamName()}) {
                if (!name.isEmpty() && !names.contains(name)) {
                    names.add(name);
                }
            }
        }
        sender.send(names);
    }

    @Override
    public void shouldTrackEvents(boolean shouldTrackEvents) {
    }

    @Override
    public void shouldTrackAdvertisingId(boolean shouldTrackAdvertisingId) {
    }
}
