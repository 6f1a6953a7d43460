package theme;

import android.content.Context;

import prefs.AppPreferences;

/** Whether the host gave the consent screens a UI configuration of its own. */
public final class ThemeUtils {
    public static boolean useCustomTheme(Context context) {
        return !new AppPreferences(context).getPreferences().getString("OTT_UX_PARAMS_JSON", "").isEmpty();
    }
}
