package app.measurement2;

import android.content.Context;
import android.os.RemoteException;

import common.MeasurementProxy;

/**
 * Runs tasks against the measurement service of a context. A task whose call fails is rolled back
 * (the query tasks then answer null).
 */
public final class ExposureService {
    private final Context context;
    private final MeasurementProxy service;

    public ExposureService(Context context) {
        this.context = context;
        this.service = MeasurementProxy.forContext(context);
    }

    static MeasurementProxy getService(ExposureService exposureService) {
        return exposureService.service;
    }

    static Context getContext(ExposureService exposureService) {
        return exposureService.context;
    }

    public void endAdUnitExposure(String adUnitId) {
        new AdUnitExposureEndTask(this, adUnitId).run();
    }

    public void getCachedAppInstanceId(BundleCallback callback) {
        new CachedAppInstanceIdTask(this, callback).run();
    }

    public void getCurrentScreenName(BundleCallback callback) {
        new CurrentScreenNameTask(this, callback).run();
    }

    public void getCurrentScreenClass(BundleCallback callback) {
        new CurrentScreenClassTask(this, callback).run();
    }

    abstract class ExposureTask {
        final long timestamp = System.currentTimeMillis();

        abstract void execute() throws RemoteException;

        protected void rollback() {
        }

        final void run() {
            try {
                execute();
            } catch (RemoteException | RuntimeException e) {
                rollback();
            }
        }
    }
}
