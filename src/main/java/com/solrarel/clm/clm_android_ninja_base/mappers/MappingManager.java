/*
 * Translates an event's name and parameter keys into the names one tracker expects, using a shared
 * table of NameMapping entries keyed by the generic name. getTrackingInfo renames each parameter
 * with getMappedName and keeps or drops it by resolveParamValue. createMappedTrackingInfo then
 * renames the event itself. Where a tracker has no mapping, the tracker's own defaults decide
 * whether a parameter is kept and whether the event is tracked.
 */
package com.solrarel.clm.clm_android_ninja_base.mappers;

import com.solrarel.clm.clm_android_ninja_base.data.domain.NameMapping;
import com.solrarel.clm.clm_android_ninja_base.trackers.Tracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MappingManager {
    private static MappingManager instance;
    /**
     * Keyed by generic event or parameter name; empty until setMappings replaces the whole map,
     * which is not merged.
     */
    private Map mappings = new HashMap();

    public MappingManager() {
    }

    /**
     * Fallback for events with no tracker-specific name: keeps the original name and params if the
     * tracker tracks by default, otherwise builds the TrackingInfo from false instead.
     */
    private TrackingInfo createTrackingInfo(Tracker tracker, String eventName, Map params) {
        TrackingInfo trackingInfo;
        if (tracker.shouldTrackEventByDefault() == true) {
            trackingInfo = new TrackingInfo(eventName, params);
        } else {
            trackingInfo = new TrackingInfo(false);
        }
        return trackingInfo;
    }

    /**
     * Returns either the tracker-specific name, which the caller treats as keep, or a Boolean
     * default. A mapping that lists this tracker with a null name yields false, so the parameter
     * is dropped instead of taking the tracker default.
     */
    private Object resolveParamValue(Tracker tracker, String paramKey) {
        String trackerKey = tracker.getKeyForMapping();
        Object value = null;
        if (mappings.containsKey(paramKey)) {
            NameMapping nameMapping = (NameMapping) mappings.get(paramKey);
            if (nameMapping.containsNameByTracker(trackerKey)) {
                value = nameMapping.getNameByTracker(trackerKey);
                value = value != null ? value : false;
            } else {
                value = tracker.shouldAddParamByDefault();
            }
        } else {
            value = tracker.shouldAddParamByDefault();
        }

        return value;
    }

    private TrackingInfo createMappedTrackingInfo(Tracker tracker, String eventName, Map params) {
        TrackingInfo trackingInfo = null;
        if (mappings.containsKey(eventName)) {
            NameMapping nameMapping = (NameMapping) mappings.get(eventName);
            // There is no containsNameByTracker check here, so a name that is absent or stored as
            // null both send the event down the default path.
            String name = nameMapping.getNameByTracker(tracker.getKeyForMapping());
            if (name == null) {
                trackingInfo = createTrackingInfo(tracker, eventName, params);
            } else {
                trackingInfo = new TrackingInfo(name, params);
            }
        } else {
            trackingInfo = createTrackingInfo(tracker, eventName, params);
        }

        return trackingInfo;
    }

    /**
     * Lazily creates one shared instance on the first call; the public constructor can still build
     * separate ones.
     */
    public static MappingManager getInstance() {
        if (instance == null) {
            instance = new MappingManager();
        }

        return instance;
    }

    public String getMappedName(String trackerKey, String eventName) {
        String newName = eventName;
        if (mappings.containsKey(eventName)) {
            NameMapping nameMapping = (NameMapping) mappings.get(eventName);
            if (nameMapping.containsNameByTracker(trackerKey)) {
                newName = nameMapping.getNameByTracker(trackerKey);
            }
        }

        return newName;
    }

    public TrackingInfo getTrackingInfo(String eventType, Tracker tracker, String eventName, Map<String, Object> params) throws Exception {
        Map mappedParams = new HashMap();

        // For example, params {price: 10} with a mapping of price to value for this tracker give
        // {value: 10}. If price has no entry for this tracker and shouldAddParamByDefault is
        // false, the parameter is left out.
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String paramKey = (String) entry.getKey();
            Object paramValue = entry.getValue();
            String mappedName = getMappedName(tracker.getKeyForMapping(), paramKey);
            Object mappedValue = resolveParamValue(tracker, paramKey);
            if (mappedValue instanceof Boolean && (Boolean) mappedValue == false) {
                continue;
            }
            mappedParams.put(mappedName, paramValue);
        }

        return createMappedTrackingInfo(tracker, eventName, mappedParams);
    }

    public void setMappings(Map<String, NameMapping> mappings) {
        this.mappings = mappings;
    }
}
