package app.measurement2;

import logging.Logger2;

final class LongPhenotypeFlag extends PhenotypeFlag {
    /**
     * Accepts a Long as is or a decimal string; null, other types and unparseable strings are
     * logged and yield null.
     */
    private final Long parseLongValue(Object obj) {
        if (obj instanceof Long) {
            return (Long) obj;
        }
        if (obj instanceof String) {
            try {
                return Long.parseLong((String) obj);
            } catch (NumberFormatException ignored) {
            }
        }
        Logger2.warn("PhenotypeFlag", "Invalid long value for " + super.getName() + ": " + obj);
        return null;
    }

    LongPhenotypeFlag(FlagConfigBuilder builder, String str, Long l, boolean z) {
        super(builder, str, l, true, null);
    }

    @Override
    final Object resolve(Object obj) {
        return parseLongValue(obj);
    }
}
