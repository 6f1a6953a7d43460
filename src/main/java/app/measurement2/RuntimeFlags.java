/*
 * Keeps a static singleton whose supplier always returns the one RuntimeFlagSetImpl made with it;
 * isEnabled reads that set's flag.
 */
package app.measurement2;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class RuntimeFlags implements Supplier<RuntimeFlagSet> {
    private static RuntimeFlags instance = new RuntimeFlags();

    private final Supplier<RuntimeFlagSet> supplier = Suppliers.ofInstance(new RuntimeFlagSetImpl());

    public static boolean isEnabled() {
        return instance.get().isEnabled();
    }

    @Override
    public final RuntimeFlagSet get() {
        return supplier.get();
    }
}
