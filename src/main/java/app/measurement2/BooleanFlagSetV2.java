/*
 * Declares the same three boolean flags, active, enabled and trusted, as a separate interface.
 */
package app.measurement2;

public interface BooleanFlagSetV2 {
    boolean isActive();

    boolean isEnabled();

    boolean isTrusted();
}
