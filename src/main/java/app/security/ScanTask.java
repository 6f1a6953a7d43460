/*
 * Runs a fixed sequence of the owner CheckManager's checks on one Context. The key-store handler
 * is created once, in the constructor. If creating it fails, the integrity check and the lock
 * check and fix steps are skipped on every run, while the other checks still run in the same
 * order.
 */
package app.security;

import android.content.Context;

import com.zallador.talsec.security.SecurityCheckException;

public final class ScanTask implements Runnable {
    public final CheckManager owner;
    public final Context context;
    public final KeyStoreHandler result;

    public ScanTask(CheckManager owner, Context context) {
        this.owner = owner;
        this.context = context;
        result = createResult();
    }

    @Override
    public void run() {
        owner.hookCheck.check(context);
        owner.debugCheck.check(context);
        owner.mountCheck.check(context);
        if (owner.screenLockCheck != null) {
            owner.screenLockCheck.reportLockState();
        }
        if (result != null) {
            owner.integrityCheck.start();
            if (owner.screenLockCheck != null) {
                owner.screenLockCheck.runLockCheck(result);
                owner.screenLockCheck.tryFix(result);
            }
        }
        owner.developerCheck.check(context);
        owner.vpnCheck.check(context);
    }

    /**
     * Turns a SecurityCheckException into null, which run uses to skip the steps that need the
     * handler.
     */
    public final KeyStoreHandler createResult() {
        try {
            return KeyStoreFactory.createStore();
        } catch (SecurityCheckException e) {
            return null;
        }
    }
}
