package app.measurement2;

import com.google.android.gms.internal.measurement.zzbv;

import java.util.List;
import java.util.Locale;

/** Helpers of the script evaluator: operations by name, argument counts, numbers as integers. */
final class ScriptUtils {
    private ScriptUtils() {
    }

    static zzbv getOperation(String functionName) {
        try {
            return zzbv.valueOf(functionName.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new IllegalArgumentException("Unsupported commandName type: " + functionName);
        }
    }

    static void checkArgs(zzbv operation, int count, List<TypedValue> arguments) {
        if (arguments.size() != count) {
            throw new IllegalArgumentException(String.format("%s operation requires %s parameters found %s", operation.name(), count, arguments.size()));
        }
    }

    /** The number truncated towards zero; NaN gives 0, the infinities and zeros stay. */
    static double toNumber(Double value) {
        if (value.isNaN()) {
            return 0D;
        }
        if (value.isInfinite() || value == 0D) {
            return value;
        }
        return (value > 0 ? 1 : -1) * Math.floor(Math.abs(value));
    }
}
