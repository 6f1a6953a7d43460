// Stand-in for the ad-events SDK's crash-shield hooks (an ad and analytics service, not rebuilt):
// once enabled, a class whose call threw is disabled and its later calls return at once.
package shield;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ShieldHooks {
    private static volatile boolean enabled;
    private static final Set<Class<?>> disabled = Collections.synchronizedSet(new HashSet<>());

    private ShieldHooks() {
    }

    public static void enable() {
        enabled = true;
    }

    public static boolean isDisabled(Object owner) {
        return disabled.contains(classOf(owner));
    }

    public static void handleThrowable(Throwable throwable, Object owner) {
        if (enabled) {
            disabled.add(classOf(owner));
        }
    }

    private static Class<?> classOf(Object owner) {
        return owner instanceof Class ? (Class<?>) owner : owner.getClass();
    }
}
