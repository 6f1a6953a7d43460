/*
 * Wraps one primitive boolean as a script value, with null taken as false. It converts to 1 or 0
 * as a number and to "true" or "false" as a string, and it supports only the toString function.
 */
package app.measurement2;

import java.util.Iterator;
import java.util.List;

public final class BooleanValue implements TypedValue  {
    private final boolean value;

    /**
     * A null argument yields false, so every instance holds a definite boolean.
     */
    public BooleanValue(Boolean value) {
        if (value == null) {
            this.value = false;
        } else {
            this.value = value;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BooleanValue)) {
            return false;
        }
        // Equal only to another BooleanValue with the same boolean; hashCode uses Boolean's hash
        // to stay consistent with this.
        return value == ((BooleanValue) obj).value;
    }

    @Override
    public final TypedValue invoke(String functionName, EvaluationContext evaluationContext, List<TypedValue> arguments) {
        // toString is the sole callable member; any other name, e.g. "size" on true, throws
        // "true.size is not a function."
        if ("toString".equals(functionName)) {
            return new StringValue(Boolean.toString(value));
        }
        throw new IllegalArgumentException(String.format("%s.%s is not a function.", Boolean.toString(value), functionName));
    }

    @Override
    public final Iterator<TypedValue> iterator() {
        return null;
    }

    @Override
    public final TypedValue copy() {
        return new BooleanValue(value);
    }

    @Override
    public final Boolean booleanValue() {
        return value;
    }

    @Override
    public final Double doubleValue() {
        return value ? 1D : 0D;
    }

    @Override
    public final String stringValue() {
        return Boolean.toString(value);
    }

    @Override
    public final int hashCode() {
        return Boolean.valueOf(value).hashCode();
    }

    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
