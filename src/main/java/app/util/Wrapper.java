package app.util;

import hq.b_2;

/**
 * Declares no members; the type parameter T is not used in the body.
 */
public final class Wrapper<T> implements b_2 {
}
