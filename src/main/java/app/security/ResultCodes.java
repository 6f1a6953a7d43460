package app.security;

/**
 * Holds eight Integer constants, every one of them null, so callers must check for null before
 * unboxing any of them.
 */
public final class ResultCodes {

    public static final Integer firstCode = null;

    public static final Integer secondCode = null;

    public static final Integer thirdCode = null;

    public static final Integer fourthCode = null;

    public static final Integer fifthCode = null;

    public static final Integer sixthCode = null;

    public static final Integer seventhCode = null;

    public static final Integer eighthCode = null;
}
