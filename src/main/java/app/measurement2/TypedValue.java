package app.measurement2;

import java.util.Iterator;
import java.util.List;

/** A value of the script evaluator: its truth, number and text forms, a copy, its elements and its methods. */
public interface TypedValue {
    TypedValue invoke(String functionName, EvaluationContext evaluationContext, List<TypedValue> arguments);

    Iterator<TypedValue> iterator();

    TypedValue copy();

    Boolean booleanValue();

    Double doubleValue();

    String stringValue();
}
