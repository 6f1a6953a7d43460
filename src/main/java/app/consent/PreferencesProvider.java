package app.consent;

import android.content.Context;
import android.content.SharedPreferences;

/** The consent SDK's preference files: one file per name, under the SDK's prefix. */
public final class PreferencesProvider {
    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences("com.onetrust.otpublishers.headless.preference" + name, Context.MODE_PRIVATE);
    }
}
