/*
 * Wraps a Double as a script value, stored as NaN when null, which converts to false only for zero
 * or NaN and supports only toString. Its string form names NaN and the infinities, writes
 * exponents -6 through 20 as plain decimals, and writes other values in exponent form with a
 * lowercase e and an explicit sign.
 */
package app.measurement2;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

public final class DoubleValue implements TypedValue {
    private final Double value;

    public DoubleValue(Double value) {
        // Storing NaN keeps value non-null, so equals, hashCode and booleanValue can dereference
        // it.
        if (value == null) {
            this.value = Double.NaN;
        } else {
            this.value = value;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DoubleValue)) {
            return false;
        }
        // Double.equals makes NaN equal NaN and 0.0 unequal to -0.0, matching Double.hashCode.
        return value.equals(((DoubleValue) obj).value);
    }

    @Override
    public final String stringValue() {
        double value = this.value;
        if (Double.isNaN(value)) {
            return "NaN";
        }
        if (Double.isInfinite(value)) {
            if (value > 0) {
                return "Infinity";
            }
            return "-Infinity";
        }
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        // Zero is rebuilt with scale 0 so its plain form is "0", not "0.0"; other values lose
        // trailing zeros, e.g. 1500.0 becomes 1.5E+3.
        if (bigDecimal.signum() == 0) {
            bigDecimal = new BigDecimal(BigInteger.ZERO, 0);
        } else {
            bigDecimal = bigDecimal.stripTrailingZeros();
        }
        DecimalFormat format = new DecimalFormat("0E0");
        format.setRoundingMode(RoundingMode.HALF_UP);
        int i;
        // With positive scale the fraction digits are precision minus one, e.g. 1.25E-8 has
        // precision 3 and formats as "1.25E-8"; DecimalFormat turns a negative count into zero.
        if (bigDecimal.scale() > 0) {
            i = bigDecimal.precision();
        } else {
            i = bigDecimal.scale();
        }
        format.setMinimumFractionDigits(i - 1);
        String result = format.format(bigDecimal);
        i = result.indexOf("E");
        if (i > 0) {
            int parsedExponential = Integer.parseInt(result.substring(i + 1));
            // E.g. 1500 formats with exponent 3 and prints "1500", 0.5 gives "0.5", while 1E-7
            // gives "1e-7" and 1E+21 gives "1e+21".
            if ((parsedExponential < 0 && parsedExponential > -7) || (parsedExponential >= 0 && parsedExponential < 21)) {
                return bigDecimal.toPlainString();
            } else {
                return result.replace("E-", "e-").replace("E", "e+");
            }
        }
        return result;
    }

    @Override
    public final TypedValue invoke(String functionName, EvaluationContext evaluationContext, List<TypedValue> arguments) {
        if ("toString".equals(functionName)) {
            return new StringValue(stringValue());
        }
        throw new IllegalArgumentException(String.format("%s.%s is not a function.", stringValue(), functionName));
    }

    @Override
    public final Iterator<TypedValue> iterator() {
        return null;
    }

    @Override
    public final TypedValue copy() {
        return new DoubleValue(value);
    }

    @Override
    public final Boolean booleanValue() {
        return !(value.isNaN() || value.doubleValue() == 0);
    }

    @Override
    public final Double doubleValue() {
        return value;
    }

    @Override
    public final int hashCode() {
        return value.hashCode();
    }

    @Override
    public final String toString() {
        return stringValue();
    }
}
