package app.security;

import android.app.KeyguardManager;
import android.content.Context;

public class KeyguardHelper {
    public final KeyguardManager keyguardManager;

    public KeyguardHelper(KeyguardManager keyguardManager) {
        this.keyguardManager = keyguardManager;
    }

    /**
     * Returns null when the keyguard service is unavailable, so callers must check before use.
     */
    public static KeyguardHelper fromContext(Context context) {
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        if (keyguardManager != null) {
            return new KeyguardHelper(keyguardManager);
        } else {
            return null;
        }
    }

    /**
     * Check that device is secured properly.
     *
     * @return true if the device is secure, false otherwise.
     */
    public boolean isSecure() {
        return checkDeviceSecure();
    }

    /**
     * Needs a non-null manager, which fromContext guarantees but the public constructor does not.
     */
    public final boolean checkDeviceSecure() {
        return keyguardManager.isDeviceSecure();
    }
}
