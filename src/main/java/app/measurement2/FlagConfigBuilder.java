package app.measurement2;

/** Registers the flags of one namespace, each with its default value. */
final class FlagConfigBuilder {
    final FlagNamespace namespace;

    FlagConfigBuilder(FlagNamespace namespace) {
        this.namespace = namespace;
    }

    FlagConfigBuilder withDefaultConfig() {
        return this;
    }

    FlagConfigBuilder withStrictConfig() {
        return this;
    }

    BooleanFlag<Boolean> booleanFlag(String name, boolean defaultValue) {
        return new BooleanFlag<Boolean>(this, name, defaultValue, true, null) {
            @Override
            Boolean resolve(Object value) {
                if ("true".equalsIgnoreCase(String.valueOf(value)) || "false".equalsIgnoreCase(String.valueOf(value))) {
                    return Boolean.valueOf(String.valueOf(value));
                }
                return null;
            }
        };
    }

    BooleanFlag<Long> longFlag(String name, long defaultValue) {
        return new LongPhenotypeFlag(this, name, defaultValue, true);
    }

    BooleanFlag<Double> doubleFlag(String name, double defaultValue) {
        return new BooleanFlag<Double>(this, name, defaultValue, true, null) {
            @Override
            Double resolve(Object value) {
                try {
                    return Double.valueOf(String.valueOf(value));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        };
    }

    BooleanFlag<String> stringFlag(String name, String defaultValue) {
        return new BooleanFlag<String>(this, name, defaultValue, true, null) {
            @Override
            String resolve(Object value) {
                return String.valueOf(value);
            }
        };
    }
}
