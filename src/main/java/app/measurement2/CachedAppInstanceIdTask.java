/*
 * Task bound to an ExposureService that asks the MeasurementProxy for the owner's context for the
 * cached app instance id and passes the callback along.
 */
package app.measurement2;

import android.os.RemoteException;
import common.MeasurementProxy;

final class CachedAppInstanceIdTask extends ExposureService.ExposureTask {
    private final BundleCallback callback;
    private final ExposureService owner;

    CachedAppInstanceIdTask(ExposureService owner, BundleCallback callback) {
        // Qualified superclass call: ExposureTask is an inner class, so it must be constructed
        // against this owner instance.
        owner.super();
        this.callback = callback;
        this.owner = owner;
    }

    @Override
    final void execute() throws RemoteException {
        MeasurementProxy.forContext(ExposureService.getContext(owner)).getCachedAppInstanceId(callback);
    }

    @Override
    protected final void rollback() {
        callback.deliver(null);
    }
}
