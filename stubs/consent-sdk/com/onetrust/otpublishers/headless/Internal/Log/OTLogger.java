package com.onetrust.otpublishers.headless.Internal.Log;

import android.util.Log;

/** Stand-in for the bundled consent SDK's logger: writes to android.util.Log. */
public final class OTLogger {
    /** level is an android.util.Log priority (3 debug, 4 info, 6 error). */
    public static void a(String tag, int level, String message) {
        Log.println(level, tag, message);
    }
}
