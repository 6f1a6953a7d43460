/*
 * Keeps a static singleton whose supplier always returns the one ConfigFlagSetImpl created with
 * it; isEnabled and isActive forward to that set.
 */
package app.measurement2;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class ConfigFlags implements Supplier<ConfigFlagSet> {
    private static ConfigFlags instance = new ConfigFlags();

    private final Supplier<ConfigFlagSet> supplier = Suppliers.ofInstance(new ConfigFlagSetImpl());

    public static boolean isEnabled() {
        return instance.get().isEnabled();
    }

    public static boolean isActive() {
        return instance.get().isActive();
    }

    @Override
    public final ConfigFlagSet get() {
        return supplier.get();
    }
}
