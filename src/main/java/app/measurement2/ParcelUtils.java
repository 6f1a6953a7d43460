package app.measurement2;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/** Reads a binder call's arguments: a parcelable behind its presence mark, and the check that nothing is left. */
final class ParcelUtils {
    private ParcelUtils() {
    }

    static <T extends Parcelable> T readParcelable(Parcel data, Parcelable.Creator<T> creator) {
        return data.readInt() == 0 ? null : creator.createFromParcel(data);
    }

    static void enforceNoData(Parcel data) {
        int left = data.dataAvail();
        if (left > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + left);
        }
    }
}
