/*
 * Broadcast receiver that also observes the process lifecycle, tying its own registration and a
 * heartbeat checker to whether the app is in the foreground. onResume registers it for FILTER,
 * starts heartbeat monitoring and adds it as an observer. After that, ON_RESUME re-registers and
 * restarts the heartbeat, and ON_PAUSE unregisters and stops it. The registered flag, shared by
 * register and unregister, keeps both from acting twice. onReceive routes each incoming intent by
 * which of three extras it carries.
 */
package receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.security.HashMatcher;
import app.security.HeartbeatChecker;
import app.security.StringCipher;

public class LifecycleReceiver extends BroadcastReceiver
        implements LifecycleEventObserver
{
    /**
     * These constants are computed through StringCipher when the class is initialized;
     * onKeyReceived compares incoming keys against KEY_TYPE.
     */
    public static final String KEY_TYPE = StringCipher.decodeHexString("9778");
    public static final String ACTION_EVENT = StringCipher.xorDecode(StringCipher.hexToBytes("BC55AD545E2D359F3276DBAF2D9F94964D284486C87816598FF0C070F1C8"));
    public static final String EXTRA_FLOW = StringCipher.xorDecode(StringCipher.hexToBytes("9E799433760C05B01C"));
    public static final String EXTRA_SIDE = StringCipher.xorDecode(StringCipher.hexToBytes("9E799433760C05BD0656B6"));
    public static final String EXTRA_CLOSE = StringCipher.xorDecode(StringCipher.hexToBytes("9E799433760C05AB0A52A1A4"));

    /** IntentFilter this receiver is registered with. */
    public static final IntentFilter FILTER =
            new IntentFilter(StringCipher.xorDecode(StringCipher.hexToBytes("BC55AD545E2D359F3276DBAF2D9F94964D284486C87816598FF0C070F1C8")));

    public final Context context;
    /**
     * logStatus is called on every ON_RESUME without a null check, so a receiver that is observing
     * the lifecycle needs a non-null tracker.
     */
    public final ReportData.FlagListener sessionTracker;
    public final HeartbeatChecker heartbeat;
    /**
     * The process-wide lifecycle reports when the whole app enters or leaves the foreground, not
     * when a single activity does.
     */
    public final Lifecycle lifecycle;
    /**
     * Guards against a second registerReceiver, and against unregisterReceiver on a receiver that
     * is not registered, which Android rejects with IllegalArgumentException.
     */
    public boolean registered = false;

    public LifecycleReceiver(Context context,
                             HeartbeatChecker heartbeat ,
                             ReportData.FlagListener sessionTracker)
    {
        this.context = context;
        this.heartbeat = heartbeat;
        this.sessionTracker = sessionTracker;
        this.lifecycle = ProcessLifecycleOwner.get().getLifecycle();
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public final void register(Context context) {
        if (context != null && !registered) {
            // From API 33 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED, so
            // broadcasts from other apps do not reach it. Older releases use the overload without
            // flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, FILTER, Context.RECEIVER_NOT_EXPORTED);
            }
            else {
                context.registerReceiver(this, FILTER);
            }
            // The flag is set only after a real registration, so a null context or a repeated call
            // leaves the state unchanged.
            registered = true;
        }
    }

    /**
     * When the key equals KEY_TYPE and a heartbeat exists, the heartbeat timestamp is refreshed
     * and the method returns. key must be non-null because key.equals is called on it; onReceive
     * screens out null values first.
     */
    public final void onKeyReceived(String key) {
        if (key.equals(KEY_TYPE)) {
            if (heartbeat != null) {
                heartbeat.updateTimestamp();
                return;
            }
        }
        StringCipher.xorDecode(StringCipher.hexToBytes("9778"));
        StringCipher.xorDecode(StringCipher.hexToBytes("8A54AB14563534D81651D58C27988E91432E0580C4741D639CE7D237BC83"));
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public void onResume(Context context){
        if (context != null) {
            register(context);
            if (heartbeat != null) {
                heartbeat.startMonitoring();
            }
        }

        // LifecycleRegistry brings a newly added observer up to the current state. If the process
        // is already resumed, onStateChanged therefore gets ON_RESUME at once, and the registered
        // flag and the scheduledTask check stop that from doing the work twice.
        lifecycle.addObserver(this);
    }

    /**
     * The heartbeat is stopped even when the context is null or the receiver was never registered.
     */
    public void unregister(Context context) {
        if (context != null && registered) {
            context.unregisterReceiver(this);
            registered = false;
        }

        if (heartbeat != null) {
            heartbeat.stop();
        }
    }

    /**
     * @see BroadcastReceiver#onReceive(Context, Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        String key;
        // The three extras are tested in a fixed order and only the first one present is handled,
        // so an intent carrying several of them acts on just one.
        if (intent.hasExtra(StringCipher.decodeHexString("9E799433760C05B01C"))) {
            key = intent.getStringExtra(StringCipher.xorDecode(StringCipher.hexToBytes("9E799433760C05B01C")));
            if (key != null) {
                onKeyReceived(key);
            }
        } else if (intent.hasExtra(StringCipher.xorDecode(StringCipher.hexToBytes("9E799433760C05BD0656B6")))) {
            key = intent.getStringExtra(StringCipher.xorDecode(StringCipher.hexToBytes("9E799433760C05BD0656B6")));
            if (key != null && heartbeat != null) {
                // The value of the second extra is handed to the heartbeat for a background check;
                // without a heartbeat it is ignored.
                heartbeat.checkInBackground(key);
            }
        } else if (intent.hasExtra(StringCipher.xorDecode(StringCipher.hexToBytes("9E799433760C05AB0A52A1A4")))) {
            key = intent.getStringExtra(StringCipher.xorDecode(StringCipher.hexToBytes("9E799433760C05AB0A52A1A4")));
            // The receiver unregisters itself only when HashMatcher accepts the value against a
            // fixed hash. A missing value is skipped before any matching.
            if (key != null && HashMatcher.matchesHash("9D7D", key)) {
                unregister(context);
            }
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_RESUME and ON_PAUSE do anything here; every other event passes through the
        // switch with no effect.
        switch (event) {
            case ON_RESUME:
                this.sessionTracker.logStatus();
                // Registration uses the context stored at construction, not the lifecycle source.
                this.register(context);
                // Pause stopped the heartbeat; it starts again unless it is still running.
                if (heartbeat != null && heartbeat.scheduledTask == null) {
                    heartbeat.startMonitoring();
                }
                break;
            case ON_PAUSE:
                // Pausing reverses resuming through unregister, which also stops the heartbeat.
                this.unregister(this.context);
                break;
        }
    }
}
