package app.measurement2;

/** The ConfigFlagSet that ConfigFlags reads: two flags of the measurement namespace, off by default. */
final class ConfigFlagSetImpl implements ConfigFlagSet {
    private static final FlagConfigBuilder FLAGS = new FlagConfigBuilder(FlagNamespace.of("com.google.android.gms.measurement")).withDefaultConfig();
    private static final PhenotypeFlag<Boolean> ENABLED = FLAGS.booleanFlag("measurement.config.enabled", false);
    private static final PhenotypeFlag<Boolean> ACTIVE = FLAGS.booleanFlag("measurement.config.active", false);

    @Override
    public boolean isEnabled() {
        return ENABLED.get();
    }

    @Override
    public boolean isActive() {
        return ACTIVE.get();
    }
}
