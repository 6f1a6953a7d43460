package app.measurement2;

import android.os.Bundle;
import android.os.IInterface;

/** Receives a Bundle from the measurement service (BundleReceiverStub). */
public interface PackageFileReader extends IInterface {
    void receive(Bundle bundle);
}
