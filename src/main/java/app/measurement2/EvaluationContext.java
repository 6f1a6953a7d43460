package app.measurement2;

import java.util.HashMap;
import java.util.Map;

/** The variables a script runs with; a function's argument is resolved here before it is used. */
public class EvaluationContext {
    private final Map<String, TypedValue> variables = new HashMap<>();

    public void define(String name, TypedValue value) {
        variables.put(name, value);
    }

    /** A name resolves to its variable's value (undefined when there is none); any other value to itself. */
    public TypedValue resolveValue(TypedValue value) {
        if (value instanceof NamedValue) {
            TypedValue variable = variables.get(value.stringValue());
            return variable == null ? new UndefinedValue() : variable;
        }
        return value;
    }
}
