package app.security;

import android.content.Context;

import com.zallador.talsec.security.BaseLockCheck;
import com.zallador.talsec.security.CheckListener;
import com.zallador.talsec.security.SecurityCheckException;

import receiver.ConfigSource;

public final class ScreenLockCheck extends BaseLockCheck {
    public final KeyguardHelper keyguard;

    public ScreenLockCheck(KeyguardHelper keyguard, CheckListener checkListener, ConfigSource reporter) {
        super(checkListener, reporter);
        this.keyguard = keyguard;
    }

    public void reportLockState() {
        this.reportState(keyguard.isSecure());
    }

    /**
     * An insecure device sets false at once without probing. Otherwise the result is whether the
     * probe was blocked.
     */
    public void runLockCheck(KeyStoreHandler uiManager) {

        boolean isDeviceSecure = keyguard.isSecure();
        if (!isDeviceSecure) {
            setResult(false);
            return;
        }

        // Stays false if the probe throws; if recovery throws, the earlier true value is kept.
        boolean isBlocked = false;
        try {
            isBlocked = isProbeBlocked(uiManager);
            if (isBlocked) tryRecovery(uiManager);
        } catch (SecurityCheckException e) {
        }

        setResult(isBlocked);
    }

    /**
     * Only error code -7779 means blocked. A normal return means not blocked, and any other code
     * is rethrown.
     */
    public final boolean isProbeBlocked(KeyStoreHandler uiManager) throws SecurityCheckException {
        try {
            uiManager.getKey();
            return false;
        } catch (SecurityCheckException e) {
            int code = e.getCode();
            if (code == -7779) {
                return true;
            } else {
                throw e;
            }
        }
    }

    /**
     * Unlocks first if locked, then tryFix locks again. Exceptions from unlocking reach the
     * caller; those from locking are ignored.
     */
    public final void tryRecovery(KeyStoreHandler uiManager) throws SecurityCheckException {
        if (uiManager.hasValidKey()) {
            uiManager.removeKey();
        }
        tryFix(uiManager);
    }

    public void tryFix(KeyStoreHandler uiManager) {
        try {
            if (!uiManager.hasValidKey()) {
                uiManager.storeNewKey();
            }
        } catch (SecurityCheckException e) {
            // Ignore fix failure.
        }
    }

    @Override
    public void check(Context context) {
        reportLockState();
    }

    @Override
    public boolean isFailed() {
        return false;
    }

}
