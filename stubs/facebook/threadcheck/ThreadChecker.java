// Stand-in for the ad-events SDK's thread checker (an ad and analytics service, not rebuilt): it only
// remembers that it was switched on.
package threadcheck;

public final class ThreadChecker {
    private static volatile boolean enabled;

    private ThreadChecker() {
    }

    public static void enable() {
        enabled = true;
    }
}
