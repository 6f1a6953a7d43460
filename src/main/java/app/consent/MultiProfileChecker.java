package app.consent;

import android.content.Context;

/** Whether the default-user preferences switch multi-profile mode on (OT_ENABLE_MULTI_PROFILE). */
public final class MultiProfileChecker {
    public static boolean isMultiProfile(Context context) {
        return PrefBooleanReader.getBoolean(Boolean.FALSE, PreferencesProvider.getPreferences(context, "OTT_DEFAULT_USER"), "OT_ENABLE_MULTI_PROFILE");
    }
}
