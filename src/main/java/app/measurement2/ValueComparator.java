package app.measurement2;

import java.util.Arrays;
import java.util.Comparator;

final class ValueComparator implements Comparator {
    private final FunctionValue evaluator;
    private final EvaluationContext context;

    @Override
    public final int compare(Object left, Object right) {
        TypedValue leftObj = (TypedValue) left;
        TypedValue rightObj = (TypedValue) right;
        FunctionValue localEvaluator = evaluator;
        EvaluationContext evaluationContext = context;
        int ret;
        // Undefined values sort after everything else, and two undefined values compare equal.
        if (leftObj instanceof UndefinedValue) {
            if (right instanceof UndefinedValue) {
                return 0;
            }
            return 1;
        }
        if (rightObj instanceof UndefinedValue) {
            return -1;
        }
        // Without a compare function, values are ordered by their string forms, so 10 sorts before
        // 9.
        if (localEvaluator == null) {
            return leftObj.stringValue().compareTo(rightObj.stringValue());
        }
        // The custom result is converted to a number and truncated to int, e.g. 0.5 becomes 0,
        // meaning equal.
        ret = (int) ScriptUtils.toNumber(localEvaluator.apply(evaluationContext, Arrays.asList(leftObj, rightObj)).doubleValue());
        return ret;
    }

    ValueComparator(FunctionValue evaluator, EvaluationContext context) {
        this.evaluator = evaluator;
        this.context = context;
    }
}
