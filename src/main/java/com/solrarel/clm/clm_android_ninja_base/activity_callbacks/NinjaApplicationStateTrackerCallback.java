/*
 * Tracks whether the app has visible activities and whether the last one was paused, exposing the
 * result as a static string code. Start and stop events move a started-activity counter, and pause
 * and resume events flip a paused flag. Each event except stop then recomputes the code, so it
 * stays in step with the events the app delivers. Only one shared instance is meant to be
 * registered as the application's lifecycle callback.
 */
package com.solrarel.clm.clm_android_ninja_base.activity_callbacks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class NinjaApplicationStateTrackerCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Incremented on start and decremented on stop, so it counts activities between
     * onActivityStarted and onActivityStopped; two overlapping activities give 2.
     */
    private int activityCount = 0;
    private boolean isPaused = false;
    private static NinjaApplicationStateTrackerCallback instance;

    /**
     * Static, so getAppState can read it without the instance; "2" until the first activity
     * starts.
     */
    private static String appState = "2";

    /**
     * Maps the counter and flag to a code: count 0 gives "2"; count above 0 gives "1" if paused,
     * else "0".
     */
    private void updateAppState() {
        if (activityCount > 0) {
            appState = isPaused ? "1" : "0";
        } else {
            appState = "2";
        }
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public synchronized static NinjaApplicationStateTrackerCallback getInstance() {
        if(null == instance) {
            instance = new NinjaApplicationStateTrackerCallback();
        }
        return instance;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        this.isPaused = true;
        updateAppState();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.isPaused = false;
        updateAppState();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        // A newly started activity is treated as not paused before the resume callback arrives.
        isPaused = false;
        updateAppState();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // State is only reset when the count reaches zero; with activities still started, the last
        // code computed by another callback is kept.
        activityCount--;
        if (activityCount == 0){
            this.appState = "2";
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public static String getAppState(){
        return appState;
    }

}
