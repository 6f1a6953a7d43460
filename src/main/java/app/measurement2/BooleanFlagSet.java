/*
 * Declares three boolean flags a flag set reports: active, enabled and trusted.
 */
package app.measurement2;

public interface BooleanFlagSet {
    boolean isActive();

    boolean isEnabled();

    boolean isTrusted();
}
