// Stand-in for the ad-events SDK's event logger (an ad and analytics service, not rebuilt): each
// logged event is kept in memory as a line of text, "name [valueToSum] {key=value, ...}", which
// the console runner prints and tests read; nothing is sent anywhere.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    public static final Companion Companion = new Companion();
    private static final List<String> logged = new CopyOnWriteArrayList<>();

    private AppEventsLogger() {
    }

    public void logEvent(String eventName, Bundle parameters) {
        logged.add(eventName + " " + show(parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        logged.add(eventName + " " + valueToSum + " " + show(parameters));
    }

    /** What was logged so far, oldest first (a live list). */
    public static List<String> getLoggedEvents() {
        return logged;
    }

    private static String show(Bundle parameters) {
        TreeMap<String, Object> sorted = new TreeMap<>();
        for (String key : parameters.keySet()) {
            sorted.put(key, parameters.get(key));
        }
        return sorted.toString();
    }

    public static final class Companion {
        private Companion() {
        }

        public AppEventsLogger newLogger(Context context) {
            return new AppEventsLogger();
        }

        public void activateApp(Application application) {
            logged.add("activateApp " + application.getPackageName());
        }

        /** No user id is ever set here. */
        public String getUserID() {
            return null;
        }
    }
}
