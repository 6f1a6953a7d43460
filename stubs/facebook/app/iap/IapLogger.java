// Stand-in for the ad-events SDK's purchase logger for billing library 2 and later (an ad and analytics service, not
// rebuilt; the billing library it watches is not in the app): it only remembers that it started.
package app.iap;

public final class IapLogger {
    private static volatile boolean started;

    private IapLogger() {
    }

    public static void start(android.content.Context context) {
        started = true;
    }
}
