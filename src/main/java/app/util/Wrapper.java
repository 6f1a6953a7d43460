package app.util;

import hq.WrapperMarker;

/**
 * Declares no members; the type parameter T is not used in the body.
 */
public final class Wrapper<T> implements WrapperMarker {
}
