package app.measurement2;

/**
 * One flag: its name and default, and its current value read from the FlagStore; a stored value
 * that resolve() can't read gives the default.
 */
abstract class PhenotypeFlag<T> {
    private final String name;
    private final T defaultValue;

    PhenotypeFlag(FlagConfigBuilder builder, String name, T defaultValue, boolean cached, Object unused) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    final String getName() {
        return name;
    }

    /** The value in the store's text form turned into T, or null when it is no T. */
    abstract T resolve(Object value);

    final T get() {
        String stored = FlagStore.lookup(name);
        if (stored == null) {
            return defaultValue;
        }
        T value = resolve(stored);
        return value == null ? defaultValue : value;
    }
}
