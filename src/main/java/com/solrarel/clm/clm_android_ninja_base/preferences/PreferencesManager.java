/*
 * Keeps the SDK's persisted settings in four SharedPreferences files held in static fields, so all
 * state is global and its methods are static. setContext opens all four once. The session,
 * referrer, etag, matrix and update-hours methods use their files without a null check and need
 * setContext first. The consent, track-events and advertising-id methods can open
 * hydra_preferences themselves from a passed Context. Liveview state carries an expiry stamp read
 * against the replaceable timeProvider, and reading it clears state that has run out.
 */
package com.solrarel.clm.clm_android_ninja_base.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrarel.clm.clm_android_ninja_base.utils.Logger;
import com.solrarel.clm.clm_android_ninja_hydra.client.util.TimeProvider;

import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused,unchecked")
public class PreferencesManager {
    public static final String HYDRA_SESSION_PREFERENCES = "hydra-session";
    private static SharedPreferences sessionPreferences;
    private static SharedPreferences hydraPreferences;
    private static SharedPreferences matrixPreferences;
    private static SharedPreferences liveviewPreferences;
    public static final String REFERRER = "referrer";
    public static final boolean SHOULD_TRACK_EVENTS_DEFAULT_VALUE = true;
    public static final String DEFAULT_MAPPING = "no_mapping";
    public static final int DEFAULT_UPDATE_HOURS = 24;
    /**
     * Source of the current time for the liveview expiry and the matrix update stamp;
     * setTimeProvider swaps it for all later calls.
     */
    private static TimeProvider timeProvider = new TimeProvider();
    /**
     * Makes setContext one-shot, so later calls, even with a different Context, change nothing.
     * The lazy opens in other methods leave it false, so setContext still opens every file
     * afterwards.
     */
    private static boolean contextInitialized = false;

    public PreferencesManager() {
    }

    public static SharedPreferences getLiveviewPreferences() {
        return liveviewPreferences;
    }

    /**
     * Reads the cookie saved by saveCookie under the onap key, or an empty string when none was
     * saved.
     */
    public static String getSessionValue() {
        return sessionPreferences.getString("onap", "");
    }

    public static void saveCookie(String cookie) {
        SharedPreferences.Editor editor = sessionPreferences.edit();
        editor.putString("onap", cookie);
        // apply queues the write and returns nothing, so callers get no success result, unlike the
        // commit used by the toggle setters.
        editor.apply();
    }

    public static void saveLastEtag(String etag) {
        SharedPreferences.Editor editor = hydraPreferences.edit();
        editor.putString("last_etag", etag);
        editor.apply();
    }

    public static String getLastEtag() {
        return hydraPreferences.getString("last_etag", "");
    }

    /**
     * Opens hydra_preferences itself, so consent can be stored before setContext.
     */
    public static void setConsentCategories(Context context, String jsonConsent) {
        if (hydraPreferences == null) {
            hydraPreferences = context.getSharedPreferences("hydra_preferences", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = hydraPreferences.edit();
        editor.putString("consent_categories", jsonConsent);
        editor.apply();
    }

    public static String getConsentCategories() {
        if (hydraPreferences == null) {
            Logger.e("NinjaInternalLog", "Preferences are not initialized: returning empty.");
            // Both the uninitialized case and a value that was never stored return the four-letter
            // text null, not a null reference.
            return "null";
        } else {
            return hydraPreferences.getString("consent_categories", "null");
        }
    }

    public static boolean setShouldTrackEventsEnabled(Context context, boolean enabled){
        if(hydraPreferences == null){
            hydraPreferences = context.getSharedPreferences("hydra_preferences", Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = hydraPreferences.edit();
        Logger.i("NinjaInternalLog","Turning shouldTrackEventsEnabled to " + enabled);
        editor.putBoolean("should_track_events", enabled);
        // commit writes synchronously and reports whether the write reached storage, and that
        // result is returned as is.
        return editor.commit();
    }

    public static boolean getShouldTrackEventsEnabled() {
        // Tracking reads as off until some method has opened the preferences; after that, a
        // missing key reads as SHOULD_TRACK_EVENTS_DEFAULT_VALUE, which is true.
        if (hydraPreferences == null) {
            Logger.e("NinjaInternalLog", "Preferences are not initialized: ShouldTrackEvents toggle OFF.");
            return false;
        } else {
            return hydraPreferences.getBoolean("should_track_events", SHOULD_TRACK_EVENTS_DEFAULT_VALUE);
        }
    }

    /**
     * Returns false without writing when setContext has not run, otherwise the commit result.
     * Turning off removes the id and the expiry, and both paths store the flag itself.
     */
    public static boolean setIsLiveviewOn(boolean turnOn, String liveviewId) {
        if (liveviewPreferences == null) {
            Logger.d("Liveview", "Could not set Liveview ON: Preference Manager is not initialized.");
            return false;
        }

        SharedPreferences.Editor editor = liveviewPreferences.edit();
        if (turnOn) {
            // Expiry is eight hours from now: at a current time of 1,000,000 ms it stores
            // 1,000,000 + 28,800,000 = 29,800,000 ms.
            editor.putLong("liveviewExpiresAt", timeProvider.getCurrentTimeInMillis().longValue() + TimeUnit.HOURS.toMillis(8L));
            editor.remove("liveviewId");
            editor.putString("liveviewId", liveviewId);
            Logger.d("Liveview", "Setting liveviewId=" + liveviewId);
            Logger.i("Liveview", "Liveview was turned ON!");
        } else {
            editor.remove("liveviewExpiresAt");
            editor.remove("liveviewId");
            Logger.i("Liveview", "Liveview was turned OFF!");
        }

        editor.putBoolean("isLiveviewOn", turnOn);
        return editor.commit();
    }

    public static boolean getIsLiveviewOn() {
        if (liveviewPreferences == null) {
            Logger.d("Liveview", "Liveview preferences are not initialized. Returning.");
            return false;
        } else {
            boolean isLiveviewOn = liveviewPreferences.getBoolean("isLiveviewOn", false);
            if (!isLiveviewOn) {
                return false;
            } else {
                // A missing expiry reads as 0, so an on flag with no stored expiry counts as
                // already expired.
                long expirationTime = liveviewPreferences.getLong("liveviewExpiresAt", 0L);
                // Reaching the expiry exactly counts as expired. The off write clears the stored
                // flag, so later reads return false at the first check.
                if (isLiveviewOn && timeProvider.getCurrentTimeInMillis().longValue() >= expirationTime) {
                    Logger.d("Liveview", "Liveview is expired, turning it OFF...");
                    setIsLiveviewOn(false, "");
                    return false;
                } else {
                    return isLiveviewOn;
                }
            }
        }
    }

    public static String getLiveviewId() {
        if (liveviewPreferences == null) {
            Logger.d("Liveview", "Could not retrieve liveviewId. Preferences not initialized.");
            return "";
        } else {
            return liveviewPreferences.getString("liveviewId", "");
        }
    }

    public static void setContext(Context context) {
        if (!contextInitialized) {
            hydraPreferences = context.getSharedPreferences("hydra_preferences", Context.MODE_PRIVATE);
            sessionPreferences = context.getSharedPreferences(HYDRA_SESSION_PREFERENCES, Context.MODE_PRIVATE);
            matrixPreferences = context.getSharedPreferences("matrix_file_key", Context.MODE_PRIVATE);
            liveviewPreferences = context.getSharedPreferences("liveview_preferences", Context.MODE_PRIVATE);
            contextInitialized = true;
        }
    }

    public static void saveReferrer(String referrer) {
        SharedPreferences.Editor editor = sessionPreferences.edit();
        editor.putString(REFERRER, referrer);
        editor.apply();
    }

    public static String getReferrer() {
        // Unlike the other getters, this returns null when no referrer was saved.
        return sessionPreferences.getString(REFERRER, null);
    }

    public static void saveMapping(String mapping) {
        SharedPreferences.Editor editor = matrixPreferences.edit();
        editor.putString("saved_matrix", mapping);
        editor.apply();
    }

    public static int getNextUpdate() {
        int nextUpdate = hydraPreferences.getInt("update_hours", DEFAULT_UPDATE_HOURS);
        // Zero or negative stored values fall back to 24, so a stored -3 returns 24; setNextUpdate
        // stores such values as given.
        return nextUpdate > 0 ? nextUpdate : DEFAULT_UPDATE_HOURS;
    }

    public static void setNextUpdate(int updateTime) {
        SharedPreferences.Editor editor = hydraPreferences.edit();
        editor.putInt("update_hours", updateTime);
        editor.apply();
    }

    public static void setLastUpdate() {
        SharedPreferences.Editor editor = matrixPreferences.edit();
        // Stamps the latest matrix update with the current milliseconds from timeProvider;
        // getLastUpdate reads it back.
        editor.putLong("last_matrix_update", timeProvider.getCurrentTimeInMillis().longValue());
        editor.apply();
    }

    public static void clearLastUpdate() {
        SharedPreferences.Editor editor = matrixPreferences.edit();        
		// After removal, getLastUpdate reads 0 again, the same as before any update was recorded.
		editor.remove("last_matrix_update").apply();
    }

    public static String getDefaultMapping() {
        // Returns the DEFAULT_MAPPING text no_mapping when no matrix has been saved with
        // saveMapping.
        return matrixPreferences.getString("saved_matrix", DEFAULT_MAPPING);
    }

    public static long getLastUpdate() {
        return matrixPreferences.getLong("last_matrix_update", 0L);
    }

    public static void setTimeProvider(TimeProvider provider) {
        timeProvider = provider;
    }

    public static boolean getShouldTrackAdvertisingIdEnabled(Context context) {
        if (hydraPreferences == null){
            hydraPreferences = context.getSharedPreferences("hydra_preferences", Context.MODE_PRIVATE);
        }

        // Opens hydra_preferences lazily like the consent setter. Advertising-id tracking counts
        // as enabled until it is explicitly set otherwise.
        return hydraPreferences.getBoolean("should_track_gaid", true);
    }

    public static void setShouldTrackAdvertisingIdEnabled(Context context, boolean shouldTrackGaid) {
        if (hydraPreferences == null) {
            hydraPreferences = context.getSharedPreferences("hydra_preferences", Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = hydraPreferences.edit();
        editor.putBoolean("should_track_gaid", shouldTrackGaid);
        editor.apply();
    }
}
