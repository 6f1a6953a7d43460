// Stand-in for the ad-events SDK's crash reporter (an ad and analytics service, not rebuilt): it only
// remembers that it was switched on.
package crash;

public final class CrashReporter {
    private static volatile boolean enabled;

    private CrashReporter() {
    }

    public static void enable() {
        enabled = true;
    }
}
