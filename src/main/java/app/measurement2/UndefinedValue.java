package app.measurement2;

import java.util.Iterator;
import java.util.List;

/** The undefined value: false, NaN, "undefined"; it sorts after every other value. */
final class UndefinedValue implements TypedValue {
    @Override
    public TypedValue invoke(String functionName, EvaluationContext evaluationContext, List<TypedValue> arguments) {
        throw new IllegalStateException(String.format("Undefined has no function %s", functionName));
    }

    @Override
    public Iterator<TypedValue> iterator() {
        return null;
    }

    @Override
    public TypedValue copy() {
        return new UndefinedValue();
    }

    @Override
    public Boolean booleanValue() {
        return false;
    }

    @Override
    public Double doubleValue() {
        return Double.NaN;
    }

    @Override
    public String stringValue() {
        return "undefined";
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UndefinedValue;
    }

    @Override
    public int hashCode() {
        return 1;
    }
}
