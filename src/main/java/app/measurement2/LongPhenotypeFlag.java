/*
 * Defines a phenotype flag holding a long, whose resolve turns a raw stored value into a Long or
 * null.
 */
package app.measurement2;

import logging.Logger2;

final class LongPhenotypeFlag extends PhenotypeFlag {
    /**
     * A Long passes through and a String is parsed, e.g. "42" gives 42; any other type or
     * unparsable text such as "4x" logs a warning naming the flag and returns null.
     */
    private final Long parseLongValue(Object value) {
        if (value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        Logger2.warn("PhenotypeFlag", "Invalid long value for " + super.getName() + ": " + value);
        return null;
    }

    LongPhenotypeFlag(FlagConfigBuilder builder, String name, Long defaultValue, boolean cached) {
        super(builder, name, defaultValue, true, null);
    }

    @Override
    final Object resolve(Object value) {
        return parseLongValue(value);
    }
}
