// Stand-in for the ad-events SDK's legacy purchase logger (an ad and analytics service, not
// rebuilt; the billing library it watches is not in the app): it only remembers that it started.
package app.iap;

public final class IapLogging {
    private static volatile boolean started;

    private IapLogging() {
    }

    public static void start() {
        started = true;
    }
}
