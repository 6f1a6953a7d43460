package app.measurement2;

import android.net.Uri;

/** The Gservices content provider's addresses: one value by name, or all values under name prefixes. */
final class GservicesContract {
    static final Uri SINGLE_VALUE_URI = Uri.parse("content://com.google.android.gsf.gservices");
    static final Uri ALL_VALUES_URI = Uri.parse("content://com.google.android.gsf.gservices/prefix");

    private GservicesContract() {
    }
}
