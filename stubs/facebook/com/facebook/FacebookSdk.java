// Stand-in for the ad-events SDK (an ad and analytics service, not rebuilt): holds the settings
// that the app sets; nothing is sent anywhere.
package com.facebook;

import android.content.Context;

import app.diagnostics.DiagnosticsSetup;
import app.iap.IapLoggingGate;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {
    private static boolean initialized;
    private static Context applicationContext;
    private static boolean debugEnabled;
    private static boolean autoLogAppEventsEnabled = true;
    private static boolean autoInitEnabled = true;
    private static boolean advertiserIDCollectionEnabled = true;
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    private FacebookSdk() {
    }

    /** Keeps the application's context, then starts the SDK's instrumentation and purchase logging. */
    public static void sdkInitialize(Context context) {
        synchronized (FacebookSdk.class) {
            initialized = context != null;
            applicationContext = context == null ? null : context.getApplicationContext();
        }
        if (context != null) {
            DiagnosticsSetup.init();
            IapLoggingGate.initialize();
        }
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    public static synchronized void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    public static synchronized void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static synchronized boolean getAutoLogAppEventsEnabled() {
        return autoLogAppEventsEnabled;
    }

    public static synchronized void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static synchronized void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIDCollectionEnabled = enabled;
    }
}
