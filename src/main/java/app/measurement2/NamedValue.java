package app.measurement2;

/** A name (a property key or a variable's name); EvaluationContext resolves it to the variable's value. */
final class NamedValue extends StringValue {
    NamedValue(String name) {
        super(name);
    }

    @Override
    public TypedValue copy() {
        return new NamedValue(stringValue());
    }
}
