/*
 * Holds one event as a params map plus fields for session ids, counters, type, event name and
 * timestamp. Each setter writes both its field and a short key in params, so the map mirrors the
 * fields until setParams or addPair change it. Typed getters read and parse selected params.
 * toString serializes the non-null params as a URL-encoded query string, and getAllParams merges
 * params with the field-based internal params.
 */
package com.solrarel.clm.clm_android_ninja_base.listener;

import com.solrarel.clm.clm_android_ninja_base.utils.Logger;
import com.solrarel.clm.clm_android_ninja_base.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NinjaEvent {
    private String eventName;
    private String sessionLong;
    private String session;

    private Long sessionCounter;
    private Long sessionLongCounter;
    private Map params;
    private String type;
    private String timeStamp;

    /**
     * Counters and type stay null until set. getTimestamp on the default N/A makes Long.parseLong
     * throw NumberFormatException.
     */
    public NinjaEvent() {
        this.sessionLong = "N/A";
        this.session = "N/A";
        this.eventName = "N/A";
        this.params = new HashMap();
        this.timeStamp = "N/A";
    }

    public String getAdId() {
        if (this.params.containsKey("adId"))
            return StringUtils.getValue(this.params.get("adId"));
        return "";
    }

    public Map<String, Object> getAllParams() {
        // Internal params are added last, so their field values win over same-key entries; e.g.
        // after addPair("eN","x") the merged map still has the eventName field's value.
        Map<String, Object> internalParams = new HashMap<>(this.params);
        //Add internal params to the map
        internalParams.putAll(getInternalParams());
        return internalParams;
    }

    public Integer getCityId() {
        if (this.params.containsKey("cityId")) {
            // A missing key gives null. A value that is not an integer makes parseInt throw
            // NumberFormatException. Keys are case-sensitive, so "cl1Id" would not match "cL1Id".
            return Integer.parseInt(StringUtils.getValue(this.params.get("cityId")));
        }
        return null;
    }

    public Integer getCl1Id() {
        if (this.params.containsKey("cL1Id")) {
            return Integer.parseInt(StringUtils.getValue(this.params.get("cL1Id")));
        }
        return null;
    }


    public Integer getCl2Id() {
        if (this.params.containsKey("cL2Id")) {
            return Integer.parseInt(StringUtils.getValue(this.params.get("cL2Id")));
        }
        return null;
    }

    /**
     * Unlike its siblings, this returns a primitive and gives 0 rather than null when the key is
     * absent.
     */
    public int getCl3Id() {
        if (this.params.containsKey("cL3Id")) {
            return Integer.parseInt(StringUtils.getValue(this.params.get("cL3Id")));
        }
        return 0;
    }

    public Integer getCl4Id() {
        if (this.params.containsKey("cL4Id")) {
            return Integer.parseInt(StringUtils.getValue(this.params.get("cL4Id")));
        }
        return null;
    }

    public String getCountryCode() {
        if (this.params.containsKey("cC"))
            return StringUtils.getValue(this.params.get("cC"));
        return "";
    }

    public Map<String, Object> getInternalParams() {
        Map<String, Object> internalParams = new HashMap<>();
        internalParams.put("sl", this.sessionLong);
        internalParams.put("s", this.session);
        internalParams.put("c", this.sessionCounter);
        internalParams.put("cl", this.sessionLongCounter);
        internalParams.put("tN", this.type);
        internalParams.put("eN", this.eventName);
        internalParams.put("t", this.timeStamp);
        return internalParams;
    }

    /**
     * Only type and event name are included, under the same short keys that getInternalParams
     * uses.
     */
    public Map<String, Object> getNonDefaults() {
        Map<String, Object> nonDefaults = new HashMap<>();
        nonDefaults.put("tN", this.type);
        nonDefaults.put("eN", this.eventName);
        return nonDefaults;
    }

    public Integer getRegionId() {
        if (this.params.containsKey("regionId")) {
            return Integer.parseInt(StringUtils.getValue(this.params.get("regionId")));
        }
        return null;
    }

    public String getSearchString() {
        if (this.params.containsKey("searchString")) {
            return StringUtils.getValue(this.params.get("searchString"));
        }
        return "";
    }

    /**
     * Removes only one trailing '&', which is the separator toString leaves after the last pair.
     */
    public String removeLast(String in) {
        if (in.endsWith("&"))
            return in.substring(0, in.length() - 1);
        return in;

    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
        this.params.put("eN", eventName);
    }

    /**
     * Clearing drops the keys the setters wrote; the fields keep their values, and getAllParams
     * puts them back.
     */
    public void setParams(Map<String, Object> params) {
        this.params.clear();
        this.params.putAll(params);
    }

    public void setSession(String session) {
        this.session = session;
        this.params.put("s", session);
    }

    public void setSessionCounter(Long sessionCounter) {
        this.sessionCounter = sessionCounter;
        this.params.put("c", sessionCounter);
    }

    public void setSessionLong(String sessionLong) {
        this.sessionLong = sessionLong;
        this.params.put("sl", sessionLong);
    }

    public void setSessionLongCounter(Long sessionLongCounter) {
        this.sessionLongCounter = sessionLongCounter;
        this.params.put("cl", sessionLongCounter);
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
        this.params.put("t", timeStamp);
    }

    public void setType(String type) {
        this.type = type;
        this.params.put("tN", type);
    }

    @Override
    public String toString() {
        String out = "";
        try {

            // Keys are written as they are and only values are URL-encoded; e.g. {"eN":"a b"}
            // gives "eN=a+b". Entries with null values are skipped, and pair order follows HashMap
            // iteration, which is unspecified.
            for (Map.Entry entry : (Set<Map.Entry>) this.params.entrySet()) {
                if(entry.getValue() != null) {
                    out += entry.getKey() + "=" + URLEncoder.encode(StringUtils.getValue(entry.getValue()), "UTF-8") + "&";
                }
            }
        } catch (UnsupportedEncodingException e) {
            Logger.e(e);
        }
        return removeLast(out);
    }

    /**
     * Writes only to params; the matching field is left unchanged.
     */
    public void addPair(String key, String value) {
        this.params.put(key, value);
    }

    public Long getCounter() {
        return this.sessionCounter;
    }

    public String getEventName() {
        return this.eventName;
    }

    /**
     * Returns the live map, so changes made by callers alter this event.
     */
    public Map<String, Object> getParams() {
        return this.params;
    }

    /**
     * Returns the same field as getType.
     */
    public String getResultsetType() {
        return this.type;
    }

    public String getSession() {
        return this.session;
    }

    public String getSessionLong() {
        return this.sessionLong;
    }

    public Long getSessionLongCounter() {
        return this.sessionLongCounter;
    }

    public long getTimestamp() {
        return Long.parseLong(this.timeStamp);
    }

    public String getType() {
        return this.type;
    }
}
