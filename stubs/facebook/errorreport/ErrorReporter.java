// Stand-in for the ad-events SDK's error reporter (an ad and analytics service, not rebuilt): it only
// remembers that it was switched on.
package errorreport;

public final class ErrorReporter {
    private static volatile boolean enabled;

    private ErrorReporter() {
    }

    public static void enable() {
        enabled = true;
    }
}
