package com.solrarel.clm.clm_android_ninja_base.trackers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.solrarel.clm.clm_android_ninja_base.Ninja;
import com.solrarel.clm.clm_android_ninja_base.config.Configuration;
import com.solrarel.clm.clm_android_ninja_base.data.domain.tracker_configuration.TrackerConfigurationData;
import com.solrarel.clm.clm_android_ninja_base.listener.NinjaEvent;
import com.solrarel.clm.clm_android_ninja_base.utils.Logger;
import com.solrarel.clm.clm_android_ninja_base.utils.StringUtils;

import org.json.JSONException;

/**
 * Base of the trackers: keeps the configuration from the matrix and reads the defaults
 * (default_track_event, default_use_parameter) from its extra data.
 */
public abstract class GeneralTracker implements Tracker {
    protected boolean isInitialized;
    private TrackerConfigurationData configuration;

    public abstract String getTrackerName();

    public abstract String getTrackerIdentifier();

    @Override
    public abstract void track(String name, NinjaEvent ninjaEvent) throws Exception;

    @Override
    public boolean isInitialized() {
        return isInitialized;
    }

    protected void doNotTrackByDefault() {
    }

    @Override
    public String getKeyForMapping() {
        return getKey();
    }

    @Override
    public boolean shouldTrackEventByDefault() {
        Configuration configuration = readConfiguration();
        return configuration == null || configuration.shouldTrackEventByDefault();
    }

    @Override
    public boolean shouldAddParamByDefault() {
        Configuration configuration = readConfiguration();
        return configuration == null || configuration.shouldAddParamByDefault();
    }

    /** Null when the extra data holds a default of the wrong type (reported as an error). */
    private Configuration readConfiguration() {
        try {
            return new Configuration(configuration == null ? null : configuration.getExtra());
        } catch (JSONException ex) {
            sendError(StringUtils.getErrorString(ex), "readConfiguration", "CONFIGURATION");
            return null;
        }
    }

    @Override
    public void setConfiguration(TrackerConfigurationData configuration) {
        this.configuration = configuration;
    }

    public TrackerConfigurationData getConfiguration() {
        return configuration;
    }

    public void onInstallReferrerReceived(Context context, Intent intent) {
    }

    @Override
    public void onAppLaunch(Application application) {
    }

    protected void logInitializationError(String error) {
        Logger.e(getTrackerName(), "Initialization failed: " + error);
        sendError(error, "initialize", "INITIALIZATION");
    }

    protected void sendError(String error, String method, String errorName) {
        Ninja.trackError(error, method, errorName, getTrackerName());
    }

    protected boolean isDebug() {
        return Ninja.isDebug();
    }
}
