package app.measurement2;

import java.util.Iterator;
import java.util.List;

/** A text value: true unless empty, its number form parsed (NaN when it is no number, 0 when blank). */
public class StringValue implements TypedValue {
    private final String value;

    public StringValue(String value) {
        this.value = value == null ? "" : value;
    }

    @Override
    public TypedValue invoke(String functionName, EvaluationContext evaluationContext, List<TypedValue> arguments) {
        if ("toString".equals(functionName)) {
            return new StringValue(value);
        }
        throw new IllegalArgumentException(String.format("%s.%s is not a function.", value, functionName));
    }

    @Override
    public Iterator<TypedValue> iterator() {
        return null;
    }

    @Override
    public TypedValue copy() {
        return new StringValue(value);
    }

    @Override
    public Boolean booleanValue() {
        return !value.isEmpty();
    }

    @Override
    public Double doubleValue() {
        if (value.trim().isEmpty()) {
            return 0D;
        }
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    @Override
    public String stringValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && value.equals(((StringValue) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "\"" + value + "\"";
    }
}
