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

    PhenotypeFlag<Boolean> booleanFlag(String name, boolean defaultValue) {
        return new PhenotypeFlag<Boolean>(this, name, defaultValue, true, null) {
            @Override
            Boolean resolve(Object value) {
                if ("true".equalsIgnoreCase(String.valueOf(value)) || "false".equalsIgnoreCase(String.valueOf(value))) {
                    return Boolean.valueOf(String.valueOf(value));
                }
                return null;
            }
        };
    }

    PhenotypeFlag<Long> longFlag(String name, long defaultValue) {
        return new LongPhenotypeFlag(this, name, defaultValue, true);
    }

    PhenotypeFlag<Double> doubleFlag(String name, double defaultValue) {
        return new PhenotypeFlag<Double>(this, name, defaultValue, true, null) {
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

    PhenotypeFlag<String> stringFlag(String name, String defaultValue) {
        return new PhenotypeFlag<String>(this, name, defaultValue, true, null) {
            @Override
            String resolve(Object value) {
                return String.valueOf(value);
            }
        };
    }
}
