package app.security;

/**
 * Holds the outcome of a check as three final flags plus an optional mutable timestamp. isAllowed
 * decides which flags count by testing whether one decoded string contains another.
 */
public class CheckResult {

    public CheckResult(boolean valid, boolean secure, boolean complete) {
        this.valid = valid;
        this.secure = secure;
        this.complete = complete;
    }

    public final boolean valid;
    public final boolean secure;
    public final boolean complete;
    public Long timestamp = null;

    public boolean isAllowed() {
        boolean matches = StringCipher.decode("BD5BB3135A")
                .contains(StringCipher.decodeParsed(StringCipher.parse("B94FAC16")));

        // When the strings match, the method returns true if either valid or secure is false;
        // otherwise it returns true only when valid is false.
        if (matches) {
            return !valid || !secure;
        }
        return !valid;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    /**
     * Example: (true, true, false) counts as a failure here, while isAllowed returns false for it.
     */
    public boolean hasFailure() {
        return !valid || !secure || !complete;
    }
}
