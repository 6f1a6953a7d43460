package app.uiconfig;

import android.content.Context;

/** Holds the context whose preferences getPermissionConsentTheme reads. */
public final class PreferenceHolder {
    public final Context context;

    public PreferenceHolder(Context context) {
        this.context = context;
    }
}
