/*
 * Carries the result of MappingManager: the name and params to send, and whether the tracker
 * should send the event at all.
 */
package com.solrarel.clm.clm_android_ninja_base.mappers;

import com.solrarel.clm.clm_android_ninja_base.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TrackingInfo {
    private String name;
    private Map params;
    private boolean shouldTrack;

    /**
     * Used when an event is not tracked: name stays null and params is an empty map.
     */
    public TrackingInfo(Boolean shouldTrack) {
        this.params = new HashMap();
        this.shouldTrack = true;
        this.shouldTrack = shouldTrack;
    }

    @Override
    public String toString() {
        return "TrackingInfo{name='" + this.name + '\'' + ", params=" + StringUtils.mapToString(this.params) + ", shouldTrack=" + this.shouldTrack + '}';
    }

    /**
     * Always marked to track; params is kept as passed, not copied.
     */
    public TrackingInfo(String eventName, Map<String, Object> params) {
        this.params = new HashMap();
        this.shouldTrack = true;
        this.name = eventName;
        this.params = params;
    }

    public String getName() {
        return this.name;
    }

    public Map<String, Object> getParams() {
        return this.params;
    }

    public boolean shouldTrack() {
        return this.shouldTrack;
    }
}
