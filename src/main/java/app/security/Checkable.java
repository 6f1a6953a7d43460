package app.security;

/**
 * Single-method contract for any object that runs a check and gives back a boolean outcome.
 */
public interface Checkable {
    boolean check();
}
