package app.measurement2;

/** The BooleanFlagSetV3 that CollectionFlags reads: three flags of the measurement namespace, off by default. */
final class CollectionFlagsImpl implements BooleanFlagSetV3 {
    private static final FlagConfigBuilder FLAGS = new FlagConfigBuilder(FlagNamespace.of("com.google.android.gms.measurement")).withDefaultConfig();
    private static final PhenotypeFlag<Boolean> ACTIVE = FLAGS.booleanFlag("measurement.collection.active", false);
    private static final PhenotypeFlag<Boolean> ENABLED = FLAGS.booleanFlag("measurement.collection.enabled", false);
    private static final PhenotypeFlag<Boolean> TRUSTED = FLAGS.booleanFlag("measurement.collection.trusted", false);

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
