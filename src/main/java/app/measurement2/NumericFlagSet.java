package app.measurement2;

/** The flag view behind NumericFlags. */
public interface NumericFlagSet {
    double getDoubleValue();

    long getLongValue();

    long getCount();

    String getStringValue();

    boolean isEnabled();
}
