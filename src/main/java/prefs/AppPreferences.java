package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.consent.PreferencesProvider;

/** The consent SDK's app-configuration preferences (OTT_UX_PARAMS_JSON, the theme and UC purposes data). */
public final class AppPreferences {
    private final Context context;

    public AppPreferences(Context context) {
        this.context = context;
    }

    public SharedPreferences getPreferences() {
        return PreferencesProvider.getPreferences(context, "OT_SDK_APP_CONFIGURATION");
    }
}
