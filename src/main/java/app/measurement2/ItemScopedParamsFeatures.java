/*
 * Registers the two item-scoped custom-parameter flags, both defaulting to true, and exposes them
 * through ItemScopedParamsFlags, alongside a check that returns true without consulting any flag.
 */
package app.measurement2;

public final class ItemScopedParamsFeatures
implements ItemScopedParamsFlags {
    private static final PhenotypeFlag<Boolean> clientFlag;
    private static final PhenotypeFlag<Boolean> serviceFlag;

    static {
        FlagConfigBuilder flagConfigBuilder = new FlagConfigBuilder(FlagNamespace.of("com.google.android.gms.measurement")).withDefaultConfig().withStrictConfig();
        clientFlag = flagConfigBuilder.booleanFlag("measurement.item_scoped_custom_parameters.client", true);
        serviceFlag = flagConfigBuilder.booleanFlag("measurement.item_scoped_custom_parameters.service", true);
    }

    @Override
    public final boolean isItemScopedParametersAlwaysEnabled() {
        return true;
    }

    @Override
    public final boolean isClientItemScopedEnabled() {
        // The flag is read on each call, so this getter and the service getter return false only
        // when configuration overrides their true defaults.
        return clientFlag.get().booleanValue();
    }

    @Override
    public final boolean isServiceItemScopedEnabled() {
        return serviceFlag.get().booleanValue();
    }
}
