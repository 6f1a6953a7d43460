/*
 * Receives a single Bundle over Binder and hands it to the abstract receive method that subclasses
 * implement, rejecting every transaction code other than 1.
 */
package app.measurement2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BundleReceiverStub extends ServiceStub implements PackageFileReader {
    public BundleReceiverStub() {
        super("com.google.android.gms.measurement.api.internal.IBundleReceiver");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return false;
        }
        Bundle bundle = ParcelUtils.readParcelable(data, Bundle.CREATOR);
        ParcelUtils.enforceNoData(data);
        receive(bundle);
        reply.writeNoException();
        return true;
    }
}
