package app.measurement2;

/** The NumericFlagSet that NumericFlags reads: flags of the measurement namespace, zero, empty or off by default. */
final class NumericFlagsImpl implements NumericFlagSet {
    private static final FlagConfigBuilder FLAGS = new FlagConfigBuilder(FlagNamespace.of("com.google.android.gms.measurement")).withDefaultConfig();
    private static final PhenotypeFlag<Double> DOUBLE_VALUE = FLAGS.doubleFlag("measurement.numeric.double_value", 0D);
    private static final PhenotypeFlag<Long> LONG_VALUE = FLAGS.longFlag("measurement.numeric.long_value", 0L);
    private static final PhenotypeFlag<Long> COUNT = FLAGS.longFlag("measurement.numeric.count", 0L);
    private static final PhenotypeFlag<String> STRING_VALUE = FLAGS.stringFlag("measurement.numeric.string_value", "");
    private static final PhenotypeFlag<Boolean> ENABLED = FLAGS.booleanFlag("measurement.numeric.enabled", false);

    @Override
    public double getDoubleValue() {
        return DOUBLE_VALUE.get();
    }

    @Override
    public long getLongValue() {
        return LONG_VALUE.get();
    }

    @Override
    public long getCount() {
        return COUNT.get();
    }

    @Override
    public String getStringValue() {
        return STRING_VALUE.get();
    }

    @Override
    public boolean isEnabled() {
        return ENABLED.get();
    }
}
