package util;

public final class ConsentStringParser {
    /** "true" (any case) is true; anything else, null included, is false. */
    public static boolean toBoolean(String value) {
        return Boolean.parseBoolean(value);
    }
}
