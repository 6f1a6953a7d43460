/*
 * Orders script values with UndefinedValue last, using a script comparison function when one is
 * given and string order otherwise.
 */
package app.measurement2;

import java.util.Arrays;
import java.util.Comparator;

final class ValueComparator implements Comparator<TypedValue> {
    private final FunctionValue evaluator;
    private final EvaluationContext context;

    @Override
    public final int compare(TypedValue left, TypedValue right) {
        if (left instanceof UndefinedValue) {
            if (right instanceof UndefinedValue) {
                return 0;
            }
            return 1;
        }
        if (right instanceof UndefinedValue) {
            return -1;
        }
        if (evaluator == null) {
            // Without an evaluator strings compare char by char, so "10" sorts before "9".
            return left.stringValue().compareTo(right.stringValue());
        }
        // The evaluator gets (left, right), and its numeric result, cast to int, is the comparison
        // result.
        return (int) ScriptUtils.toNumber(evaluator.apply(context, Arrays.asList(left, right)).doubleValue());
    }

    ValueComparator(FunctionValue evaluator, EvaluationContext context) {
        this.evaluator = evaluator;
        this.context = context;
    }
}
