package com.solrarel.clm.clm_android_ninja_base.trackers;

import android.app.Application;

import com.solrarel.clm.clm_android_ninja_base.data.domain.tracker_configuration.TrackerConfigurationData;
import com.solrarel.clm.clm_android_ninja_base.listener.NinjaEvent;

/**
 * One destination of the tracked events, registered with Ninja under its key.
 */
public interface Tracker {
    String getKey();

    /** The key under which the name mappings list this tracker. */
    String getKeyForMapping();

    boolean shouldTrackEventByDefault();

    boolean shouldAddParamByDefault();

    void setConfiguration(TrackerConfigurationData configuration);

    boolean isInitialized();

    void start();

    void track(String name, NinjaEvent ninjaEvent) throws Exception;

    void flush();

    void shouldTrackEvents(boolean shouldTrackEvents);

    void shouldTrackAdvertisingId(boolean shouldTrackAdvertisingId);

    void onAppLaunch(Application application);
}
