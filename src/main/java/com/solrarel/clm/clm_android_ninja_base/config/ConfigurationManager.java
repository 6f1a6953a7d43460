package com.solrarel.clm.clm_android_ninja_base.config;

import com.solrarel.clm.clm_android_ninja_base.Ninja;
import com.solrarel.clm.clm_android_ninja_base.data.domain.tracker_configuration.TrackerConfigurationData;
import com.solrarel.clm.clm_android_ninja_base.trackers.Tracker;
import com.solrarel.clm.clm_android_ninja_base.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as a bridge for all the trackers to get their respective configuration
 */
public class ConfigurationManager {

    /**
     * Maps tracker name to TrackerConfigurationData; adding the same name again replaces the
     * earlier entry.
     */
    private Map configurations = new HashMap();
    private List trackerNames = new ArrayList();
    /**
     * Stays "unknown" until a mapping sets its version.
     */
    private String matrixVersion = "unknown";

    private static ConfigurationManager instance;

    public static ConfigurationManager getInstance() {
        if (instance == null) {
            instance = new ConfigurationManager();
        }
        return instance;
    }

    /**
     * Adds the configuration as other objects
     * @param trackerName key of the tracker
     * @param config configuration of the tracker
     */
    public void addConfiguration(String trackerName, TrackerConfigurationData config) {
        try {
            Logger.d("ConfigurationManager", "Creating configuration for tracker " + trackerName);

            // Ninja is updated before the map; if it throws, the configuration is not stored and
            // the exception is only logged.
            Ninja.setConfiguration(trackerName, config);

            configurations.put(trackerName, config);
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    /**
     * Adds the available trackers given
     * @param availableTrackers trackers that are going to be used in the current configuration
     */
    public void availableTrackers(List<String> availableTrackers) {
        // A null list leaves the previous tracker list in place.
        if (availableTrackers != null) {
            // The caller's list is kept by reference and "H" is appended to it, so it must accept
            // add and the caller sees the change; a list already holding "H" gets it twice.
            this.trackerNames = availableTrackers;
            availableTrackers.add("H");
        }
    }

    /**
     * Removes Unused trackers from the intial tracker list
     * @param trackersToRemove keys of the trackers to remove
     */
    public void cleanUnusedTrackers(List<String> trackersToRemove) {
        // Clears each named tracker's stored configuration and, when Ninja holds a tracker under
        // that key, sets that tracker's configuration to null.
        for(String tracker : trackersToRemove) {
            configurations.remove(tracker);

            Tracker trackerObject = Ninja.getTrackers().get(tracker);

            if(trackerObject != null) {
                trackerObject.setConfiguration(null);
            }
        }
    }

    /**
     * Return the tracker configuration by the tracker given
     * @param tracker parsed tracker instance
     * @return TrackerConfigurationData instance
     */
    public TrackerConfigurationData getConfigurationForTracker(Tracker tracker) {
        // Returns null for a null tracker or for a key with no stored configuration.
        if(tracker == null) {
            return null;
        }

        Logger.d("ConfigurationManager", "Getting configuration for tracker: " + tracker.getKey());
        Logger.d("ConfigurationManager", "Keys: " + configurations.keySet().toString());
            if(configurations.containsKey(tracker.getKey())) {
            return (TrackerConfigurationData) configurations.get(tracker.getKey());
        }

        return null;
    }

    /**
     * Return the tracker configuration by the tracker given
     * @param trackerName the key tracker name of parsed tracker instance
     * @return TrackerConfigurationData instance
     */
    public TrackerConfigurationData getConfigurationForTracker(String trackerName) {
        if(trackerName == null) {
            return null;
        }

        Logger.d("ConfigurationManager", "Getting configuration for tracker: " + trackerName);
        Logger.d("ConfigurationManager", "Keys: " + configurations.keySet().toString());

        if(configurations.containsKey(trackerName)) {
            return (TrackerConfigurationData) configurations.get(trackerName);
        }

        return null;
    }



    /**
     * Replaces the shared instance returned by getInstance.
     */
    public static void setInstance(ConfigurationManager instance) {
        ConfigurationManager.instance = instance;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getAvailableTrackers() {
        return trackerNames;
    }

    public String getMatrixVersion() {
        return matrixVersion;
    }

    public void setMatrixVersion(String matrixVersion) {
        this.matrixVersion = matrixVersion;
    }
}
