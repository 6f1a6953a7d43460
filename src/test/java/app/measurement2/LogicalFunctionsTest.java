package app.measurement2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class LogicalFunctionsTest {
    private final LogicalFunctions functions = new LogicalFunctions();

    @Test
    public void andOrShortCircuitAndReturnAnOperand() {
        EvaluationContext context = new EvaluationContext();
        context.define("x", new StringValue("second"));
        TypedValue zero = new DoubleValue(0D);
        TypedValue two = new DoubleValue(2D);

        assertSame(zero, functions.evaluate("and", context, Arrays.asList(zero, new NamedValue("x"))));
        assertEquals(new StringValue("second"), functions.evaluate("and", context, Arrays.asList(two, new NamedValue("x"))));
        assertSame(two, functions.evaluate("or", context, Arrays.asList(two, new NamedValue("x"))));
        assertEquals(new StringValue("second"), functions.evaluate("or", context, Arrays.asList(zero, new NamedValue("x"))));
        assertEquals(new BooleanValue(true), functions.evaluate("not", context, Collections.singletonList(new NamedValue("missing"))));
    }

    @Test
    public void wrongArgumentCountsAndUnknownNamesAreRefused() {
        EvaluationContext context = new EvaluationContext();
        assertThrows(IllegalArgumentException.class, () -> functions.evaluate("and", context, Collections.singletonList(new BooleanValue(true))));
        assertThrows(IllegalArgumentException.class, () -> functions.evaluate("equals", context, Collections.emptyList()));
        assertThrows(IllegalArgumentException.class, () -> functions.evaluate("xor", context, Collections.emptyList()));
    }

    @Test
    public void comparatorSortsUndefinedLastThenByTextOrByTheCompareFunction() {
        List<TypedValue> values = new ArrayList<>(Arrays.asList(new UndefinedValue(), new DoubleValue(9D), new DoubleValue(10D)));
        values.sort(new ValueComparator(null, new EvaluationContext()));
        assertEquals(Arrays.asList(new DoubleValue(10D), new DoubleValue(9D), new UndefinedValue()), values);

        FunctionValue numeric = (context, arguments) -> new DoubleValue(arguments.get(0).doubleValue() - arguments.get(1).doubleValue());
        values.sort(new ValueComparator(numeric, new EvaluationContext()));
        assertEquals(Arrays.asList(new DoubleValue(9D), new DoubleValue(10D), new UndefinedValue()), values);
        // 0.5 is truncated to 0: the two count as equal.
        FunctionValue halved = (context, arguments) -> new DoubleValue(arguments.get(0).doubleValue() / 2 - arguments.get(1).doubleValue() / 2);
        assertTrue(new ValueComparator(halved, new EvaluationContext()).compare(new DoubleValue(10D), new DoubleValue(9D)) == 0);
    }
}
