/*
 * Defines a Binder interface for a remote event sink; both calls cross a process boundary and may
 * throw RemoteException.
 */
package app.measurement2;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface EventHandlerProxy extends IInterface {
    int getCount() throws RemoteException;

    void logEvent(String origin, String eventName, Bundle bundle, long timestamp) throws RemoteException;
}
