package util;

public final class ConfigUtils {
    /** Null, empty or whitespace only. */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
