package com.norravia.realestate.app;

import android.app.Application;

import com.solrarel.clm.clm_android_ninja_base.activity_callbacks.NinjaApplicationStateTrackerCallback;
import com.syvinor.shake.Shake;

/** The app's start: sets the bundled parts going when the process starts. */
public class RealEstateApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Tracking: the app state (foreground, background) that the tracking SDK reports.
        registerActivityLifecycleCallbacks(new NinjaApplicationStateTrackerCallback());
        // The bug-report SDK, with the app's credentials from its settings.
        Shake.start(this, getString(R.string.shake_client_secret), getString(R.string.shake_client_id));
        // The security checks: device scan, status notifier and heartbeat.
        SecurityChecks.start(this);
    }
}
