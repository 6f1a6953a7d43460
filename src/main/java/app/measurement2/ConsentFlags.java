/*
 * Keeps a static singleton whose supplier always returns the one ConsentFlagsImpl created with it.
 * The static isEnabled, isActive and isTrusted calls each read that set.
 */
package app.measurement2;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class ConsentFlags implements Supplier<BooleanFlagSetV2> {
    private static ConsentFlags instance = new ConsentFlags();

    private final Supplier<BooleanFlagSetV2> supplier = Suppliers.ofInstance(new ConsentFlagsImpl());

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
    public final BooleanFlagSetV2 get() {
        return supplier.get();
    }
}
