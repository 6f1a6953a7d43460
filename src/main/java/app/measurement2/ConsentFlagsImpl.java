package app.measurement2;

/** The BooleanFlagSetV2 that ConsentFlags reads: three flags of the measurement namespace, off by default. */
final class ConsentFlagsImpl implements BooleanFlagSetV2 {
    private static final FlagConfigBuilder FLAGS = new FlagConfigBuilder(FlagNamespace.of("com.google.android.gms.measurement")).withDefaultConfig();
    private static final PhenotypeFlag<Boolean> ACTIVE = FLAGS.booleanFlag("measurement.consent.active", false);
    private static final PhenotypeFlag<Boolean> ENABLED = FLAGS.booleanFlag("measurement.consent.enabled", false);
    private static final PhenotypeFlag<Boolean> TRUSTED = FLAGS.booleanFlag("measurement.consent.trusted", false);

    @Override
    public boolean isActive() {
        return ACTIVE.get();
    }

    @Override
    public boolean isEnabled() {
        return ENABLED.get();
    }

    @Override
    public boolean isTrusted() {
        return TRUSTED.get();
    }
}
