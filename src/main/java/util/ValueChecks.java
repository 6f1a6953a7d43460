package util;

public final class ValueChecks {
    /** Not blank. */
    public static boolean isValid(String value) {
        return !ConfigUtils.isBlank(value);
    }
}
