// Stand-in for the device's measurement service (a binder service of the phone's services, which
// no registry serves): this device has none, so every call fails as an unreachable service does.
package common;

import android.content.Context;
import android.os.RemoteException;

import app.measurement2.BundleCallback;

public final class MeasurementProxy {
    private MeasurementProxy() {
    }

    public static MeasurementProxy forContext(Context context) {
        return new MeasurementProxy();
    }

    public void getCachedAppInstanceId(BundleCallback callback) throws RemoteException {
        throw new RemoteException("measurement service not available");
    }

    public void getCurrentScreenName(BundleCallback callback) throws RemoteException {
        throw new RemoteException("measurement service not available");
    }

    public void getCurrentScreenClass(BundleCallback callback) throws RemoteException {
        throw new RemoteException("measurement service not available");
    }

    public void endAdUnitExposure(String adUnitId, long timestamp) throws RemoteException {
        throw new RemoteException("measurement service not available");
    }
}
