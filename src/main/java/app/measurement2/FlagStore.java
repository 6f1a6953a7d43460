package app.measurement2;

import android.content.Context;

import com.google.android.gms.internal.measurement.zzgg;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The flags' stored values, read from the Gservices provider. A change that the provider announces
 * (FlagObserver) marks them stale, and the next lookup reads them again. Before init, and when the
 * provider can't be reached, every flag answers its default.
 */
final class FlagStore {
    private static volatile FlagStore instance;

    private final Context context;
    private final AtomicBoolean stale = new AtomicBoolean(true);
    private Map<String, String> values = Collections.emptyMap();

    private FlagStore(Context context) {
        this.context = context;
        context.getContentResolver().registerContentObserver(GservicesContract.ALL_VALUES_URI, true, new FlagObserver(this, null));
    }

    static void init(Context context) {
        instance = new FlagStore(context.getApplicationContext());
    }

    /** The stale mark: true when the values must be read again. */
    static AtomicBoolean getStale(FlagStore store) {
        return store.stale;
    }

    static String lookup(String name) {
        FlagStore store = instance;
        return store == null ? null : store.read(name);
    }

    private synchronized String read(String name) {
        if (stale.getAndSet(false)) {
            try {
                values = new GservicesReader().queryAll(context.getContentResolver(), new String[]{"measurement."}, new HashMapFactory());
            } catch (zzgg | RuntimeException e) {
                values = Collections.emptyMap();
            }
        }
        return values.get(name);
    }
}
