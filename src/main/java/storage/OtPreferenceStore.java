package storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.consent.MultiProfileChecker;
import app.consent.PreferencesProvider;
import prefs.ProfilePreferences;

/** The consent data's preferences: the default-user file, or the active profile's in multi-profile mode. */
public final class OtPreferenceStore {
    private final Context context;

    public OtPreferenceStore(Context context) {
        this.context = context;
    }

    public SharedPreferences getPreferences() {
        SharedPreferences common = PreferencesProvider.getPreferences(context, "OTT_DEFAULT_USER");
        return MultiProfileChecker.isMultiProfile(context)
                ? new ProfilePreferences(context, common, common.getString("OT_ACTIVE_PROFILE_ID", "")) : common;
    }
}
