/*
 * Keeps one static instance whose supplier returns the same CollectionFlagsImpl on every get. Its
 * three static flag checks read through that instance.
 */
package app.measurement2;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class CollectionFlags implements Supplier<BooleanFlagSetV3> {
    private static CollectionFlags instance = new CollectionFlags();

    /**
     * Suppliers.ofInstance receives the implementation built once, with this object, and returns
     * that same object on each call.
     */
    private final Supplier<BooleanFlagSetV3> supplier = Suppliers.ofInstance(new CollectionFlagsImpl());

    public static boolean isEnabled() {
        return instance.get().isEnabled();
    }

    public static boolean isActive() {
        return instance.get().isActive();
    }

    public static boolean isTrusted() {
        return instance.get().isTrusted();
    }

    @Override
    public final BooleanFlagSetV3 get() {
        return supplier.get();
    }
}
