/*
 * Decodes Binder transactions for the event-handler interface and dispatches them to the abstract
 * getCount and logEvent methods implemented by subclasses.
 */
package app.measurement2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class EventHandlerStub extends ServiceStub implements EventHandlerProxy {
        public EventHandlerStub() {
            super("com.google.android.gms.measurement.api.internal.IEventHandlerProxy");
        }

        @Override
        protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    return false;
                }
                int result = getCount();
                reply.writeNoException();
                reply.writeInt(result);
            } else {
                // The reads must follow the sender's write order: origin string, event name,
                // Bundle, then the long timestamp.
                String origin = data.readString();
                String eventName = data.readString();
                Bundle bundle = ParcelUtils.readParcelable(data, Bundle.CREATOR);
                long timestamp = data.readLong();
                // Runs after every argument has been read, so the check sees the parcel positioned
                // past the last field.
                ParcelUtils.enforceNoData(data);
                logEvent(origin, eventName, bundle, timestamp);
                reply.writeNoException();
            }
            return true;
        }
}
