/*
 * StringUtils turns values into log and URL text. `getValue` is the shared conversion: null
 * becomes "", lists and maps become JSON through Gson, and anything else uses `toString`.
 * `getEventPrettyPrint` builds on it to render an event as "Tracking
 * [eventName=...&key=value...]". `joinUrl`, `listToString` and `mapToString` are independent
 * helpers.
 */
package com.solrarel.clm.clm_android_ninja_base.utils;

import com.google.gson.Gson;
import com.solrarel.clm.clm_android_ninja_base.listener.NinjaEvent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

public class StringUtils {

    private static Gson gson = new Gson();

    public static String getErrorString(Throwable ex) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        return stringWriter.toString();
    }

	/**
	 * The event's own params and its internal params are printed together. On a shared key, the
	 * internal value wins because it is put last.
	 */
	public static String getEventPrettyPrint(NinjaEvent ninjaEvent) {
		String eventName = ninjaEvent.getEventName();

		Map<String, Object> eventParams = ninjaEvent.getParams();
		if(eventParams == null) {
			eventParams = new HashMap<>();
		}
		eventParams.putAll(ninjaEvent.getInternalParams());

		return getEventPrettyPrint(eventName, eventParams);
	}

    private static String trimOrEmpty(String value) {
        if(value == null || value.trim().equals("")) return "";
        return value.trim();
    }

    public static String getValue(Object o) {
        if (o == null) return "";
        if (o instanceof List || o instanceof Map) {
            // Serialization goes through the instrumented Gson wrapper whenever the field holds a
            // Gson. That is always the case here, so the plain `toJson` branch is not reached.
            return (gson instanceof Gson)
                    ? GsonInstrumentation.toJson(gson, o)
                    : gson.toJson(o);
        } else {
            return o.toString();
        }
    }

    public static String joinUrl(String a, String b) {
        a = trimOrEmpty(a);
        b = trimOrEmpty(b);

        if (a.endsWith("/") && b.startsWith("/")) {
            return a.substring(0, a.length() - 1) + b;
        } else if (a.endsWith("/") && !b.startsWith("/")) {
            return a + b;
        } else if (!a.endsWith("/") && b.startsWith("/")) {
            return a + b;
        } else {
            return a + "/" + b;
        }
    }

    /**
     * Each item is followed by " - ", so ["a","b"] gives "a - b - ", trailing separator included.
     * An empty list gives "".
     */
    public static String listToString(List<String> list) {
        if (list == null) return "NULL";

        String text = "";
        for (String value : list) {
            text += value + " - ";
        }
        return text;
    }

    public static <T> String mapToString(Map<String, T> map) {

        if (map == null) {
            return "NULL";
        } else {
            String text = "";
            for (String key : map.keySet()) {
                // Entries are printed as "key -> value; ", with null values shown as NULL and
                // order set by the map's key set. For example, {k=1} gives "k -> 1; ".
                text += key + " -> " + ((map.get(key) != null) ? map.get(key).toString() : "NULL") + "; ";
            }
            return text;
        }
    }

    /***
     * Metoda este folosita pentru a genera pretty print-ul pentru un eveniment in cazul logarii.
     * @param eventName - numele evenimentului
     * @param eventParams - parametrii evenimentului
     * @return - pretty print-ul evenimentului
     */
    public static String getEventPrettyPrint(String eventName, Map<String, Object> eventParams) {
        String text = "Tracking [eventName=" + eventName;
        if (eventParams == null) {
            text += "with no params]";
            return text;
        }
        for (Map.Entry<String, Object> entry : eventParams.entrySet()) {
            if (entry != null) {
                // Entries are written as "&key=value" after the name, so "login" with {user=5}
                // gives "Tracking [eventName=login&user=5]". Lists and maps are printed as JSON by
                // `getValue`.
                text += "&" + entry.getKey() + "=" + StringUtils.getValue(entry.getValue());
            }
        }
        text += "]";

        return text;
    }

}
