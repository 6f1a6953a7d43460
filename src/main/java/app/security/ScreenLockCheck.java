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
    public void runLockCheck(KeyStoreHandler keyHandler) {

        boolean isDeviceSecure = keyguard.isSecure();
        if (!isDeviceSecure) {
            setResult(false);
            return;
        }

        // Stays false if the probe throws; if recovery throws, the earlier true value is kept.
        boolean isBlocked = false;
        try {
            isBlocked = isProbeBlocked(keyHandler);
            if (isBlocked) tryRecovery(keyHandler);
        } catch (SecurityCheckException e) {
        }

        setResult(isBlocked);
    }

    /**
     * Only error code -7779 means blocked. A normal return means not blocked, and any other code
     * is rethrown.
     */
    public final boolean isProbeBlocked(KeyStoreHandler keyHandler) throws SecurityCheckException {
        try {
            keyHandler.getKey();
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
    public final void tryRecovery(KeyStoreHandler keyHandler) throws SecurityCheckException {
        if (keyHandler.hasValidKey()) {
            keyHandler.removeKey();
        }
        tryFix(keyHandler);
    }

    public void tryFix(KeyStoreHandler keyHandler) {
        try {
            if (!keyHandler.hasValidKey()) {
                keyHandler.storeNewKey();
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
