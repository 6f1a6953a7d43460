package handler;

/** The handler type of the reflective probe's method signature; the probe passes none. */
public interface ProbeHandler {
}
