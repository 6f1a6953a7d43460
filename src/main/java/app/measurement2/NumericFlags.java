/*
 * Keeps a static singleton over the one NumericFlagsImpl created with it. Its static getters
 * forward to that set for a double, a long, a count, a string and a boolean flag.
 */
package app.measurement2;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class NumericFlags implements Supplier<NumericFlagSet> {
    private static NumericFlags instance = new NumericFlags();

    /**
     * Suppliers.ofInstance returns the same object on every get, so all static calls read one set.
     */
    private final Supplier<NumericFlagSet> supplier = Suppliers.ofInstance(new NumericFlagsImpl());

    public static double getDoubleValue() {
        return instance.get().getDoubleValue();
    }

    public static long getLongValue() {
        return instance.get().getLongValue();
    }

    public static long getCount() {
        return instance.get().getCount();
    }

    public static String getStringValue() {
        return instance.get().getStringValue();
    }

    public static boolean isEnabled() {
        return instance.get().isEnabled();
    }

    @Override
    public final NumericFlagSet get() {
        return supplier.get();
    }
}
