package app.measurement2;

import java.util.List;

/** A callable value of the script (such as a sort's compare function). */
interface FunctionValue {
    TypedValue apply(EvaluationContext context, List<TypedValue> arguments);
}
