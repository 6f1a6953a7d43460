package app.measurement2;

import android.database.ContentObserver;
import android.os.Handler;

final class FlagObserver extends ContentObserver {
    private final FlagStore owner;

    FlagObserver(FlagStore owner, Handler handler) {
        super(null);
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // Any content change only marks the values stale; nothing is reread here.
        FlagStore.getStale(owner).set(true);
    }
}
