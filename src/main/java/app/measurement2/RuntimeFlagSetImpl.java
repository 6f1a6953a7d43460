package app.measurement2;

/** The RuntimeFlagSet that RuntimeFlags reads: one flag of the measurement namespace, off by default. */
final class RuntimeFlagSetImpl implements RuntimeFlagSet {
    private static final PhenotypeFlag<Boolean> ENABLED = new FlagConfigBuilder(FlagNamespace.of("com.google.android.gms.measurement"))
            .withDefaultConfig().booleanFlag("measurement.runtime.enabled", false);

    @Override
    public boolean isEnabled() {
        return ENABLED.get();
    }
}
