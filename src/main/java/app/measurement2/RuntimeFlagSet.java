package app.measurement2;

/** The flag view behind RuntimeFlags. */
public interface RuntimeFlagSet {
    boolean isEnabled();
}
