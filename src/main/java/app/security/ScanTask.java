/*
 * Runs the owner's device checks on one context in a fixed sequence. Hook, root and mount checks
 * come first, then the screen-lock check is prepared. Integrity start and screen-lock processing
 * run only when a ScanResult could be created at construction. Developer and VPN checks run last,
 * whatever happened before.
 */
package app.security;

import android.content.Context;

import com.zallador.talsec.security.j2_2;

public final class ScanTask implements Runnable {
    public final CheckManager owner;
    public final Context context;
    public final ScanResult result;

    public ScanTask(CheckManager owner, Context context) {
        this.owner = owner;
        this.context = context;
        // Created once in the constructor, so whether the middle steps run is decided before run
        // is called.
        result = createResult();
    }

    @Override
    public void run() {
        owner.hookCheck.check(context);
        owner.rootCheck.check(context);
        owner.mountCheck.check(context);
        // screenLockCheck is optional; prepare still runs even when result is null.
        if (owner.screenLockCheck != null) {
            owner.screenLockCheck.prepare();
        }
        if (result != null) {
            owner.integrityCheck.start();
            if (owner.screenLockCheck != null) {
                // process must run before report, and both use the same result object.
                owner.screenLockCheck.process(result);
                owner.screenLockCheck.report(result);
            }
        }
        owner.developerCheck.check(context);
        owner.vpnCheck.check(context);
    }

    public final ScanResult createResult() {
        try {
            return KeyStoreFactory.createStore();
        } catch (j2_2 e) {
            return null;
        }
    }
}
