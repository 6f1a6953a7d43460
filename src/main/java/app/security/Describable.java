package app.security;

/**
 * Implementations return their own textual form; no format is prescribed here.
 */
public interface Describable {
    /**
     * Return textual description for this object.
     *
     * @return string description
     */
    String describe();
}
