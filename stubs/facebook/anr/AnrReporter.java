// Stand-in for the ad-events SDK's ANR reporter (an ad and analytics service, not rebuilt): it only
// remembers that it was switched on.
package anr;

public final class AnrReporter {
    private static volatile boolean enabled;

    private AnrReporter() {
    }

    public static void enable() {
        enabled = true;
    }
}
