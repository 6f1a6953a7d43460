package app.measurement2;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class NumericFlags implements Supplier {
    /**
     * Every static getter reads through this one instance, so all five values come from the same
     * NumericFlagSet supplier.
     */
    private static NumericFlags instance = new NumericFlags();

    private final Supplier<NumericFlagSet> supplier = Suppliers.ofInstance(new NumericFlagsImpl());

    public static double getDoubleValue() {
        return ((NumericFlagSet) instance.get()).getDoubleValue();
    }

    public static long getLongValue() {
        return ((NumericFlagSet) instance.get()).getLongValue();
    }

    public static long getCount() {
        return ((NumericFlagSet) instance.get()).getCount();
    }

    public static String getStringValue() {
        return ((NumericFlagSet) instance.get()).getStringValue();
    }

    public static boolean isEnabled() {
        return ((NumericFlagSet) instance.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return supplier.get();
    }
}
