package app.measurement2;

/** The flag view behind ConfigFlags. */
public interface ConfigFlagSet {
    boolean isEnabled();

    boolean isActive();
}
