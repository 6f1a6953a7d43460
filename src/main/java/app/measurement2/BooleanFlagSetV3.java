/*
 * Declares a third interface with the same three boolean flags: active, enabled and trusted.
 */
package app.measurement2;

public interface BooleanFlagSetV3 {
    boolean isActive();

    boolean isEnabled();

    boolean isTrusted();
}
