/*
 * Script functions for AND, NOT and OR, registered in the inherited operations collection and
 * evaluated lazily through the EvaluationContext.
 */
package app.measurement2;

import com.google.android.gms.internal.measurement.zzbv;

import java.util.List;

public final class LogicalFunctions extends BaseFunctions {
    protected LogicalFunctions() {
        operations.add(zzbv.AND);
        operations.add(zzbv.NOT);
        operations.add(zzbv.OR);
    }


    @Override
    public final TypedValue evaluate(String functionName, EvaluationContext evaluationContext, List<TypedValue> arguments) {
        zzbv operation = ScriptUtils.getOperation(functionName);
        switch (operation) {
            case AND:
                ScriptUtils.checkArgs(zzbv.AND, 2, arguments);
                TypedValue resolvedValue = evaluationContext.resolveValue(arguments.get(0));
                // Short-circuits: if the first operand is falsy, it is returned as it is and the
                // second is never resolved. With DoubleValue 0 as the first operand, the result is
                // that same 0, not a BooleanValue.
                if (!resolvedValue.booleanValue()) {
                    return resolvedValue;
                }
                return evaluationContext.resolveValue(arguments.get(1));
            case NOT:
                ScriptUtils.checkArgs(zzbv.NOT, 1, arguments);
                // NOT is the only one of the three that always returns a BooleanValue.
                return new BooleanValue(!evaluationContext.resolveValue(arguments.get(0)).booleanValue());
            case OR:
                ScriptUtils.checkArgs(zzbv.OR, 2, arguments);
                TypedValue resolvedValue2 = evaluationContext.resolveValue(arguments.get(0));
                // If the first operand is truthy, it is returned unresolved-second. Otherwise the
                // second operand's value is returned, for example OR(0, 5) gives DoubleValue 5.
                if (resolvedValue2.booleanValue()) {
                    return resolvedValue2;
                }
                return evaluationContext.resolveValue(arguments.get(1));
            default:
                return super.unknownFunction(functionName);
        }
    }
}
