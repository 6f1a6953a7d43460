// Stand-in for the ad-events SDK's crash shield (an ad and analytics service, not rebuilt): it only
// remembers that it was switched on.
package app.diagnostics;

public final class CrashShield {
    private static volatile boolean enabled;

    private CrashShield() {
    }

    public static void enable() {
        enabled = true;
    }
}
