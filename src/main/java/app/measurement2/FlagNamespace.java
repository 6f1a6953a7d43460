package app.measurement2;

/** The namespace that a group of flags is registered under. */
final class FlagNamespace {
    final String name;

    private FlagNamespace(String name) {
        this.name = name;
    }

    static FlagNamespace of(String name) {
        return new FlagNamespace(name);
    }
}
