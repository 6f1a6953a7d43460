package app.measurement2;

import com.google.android.gms.internal.measurement.zzbv;

import java.util.ArrayList;
import java.util.List;

/** A group of the script's functions: the operations it serves and their evaluation. */
public abstract class BaseFunctions {
    protected final List<zzbv> operations = new ArrayList<>();

    public abstract TypedValue evaluate(String functionName, EvaluationContext evaluationContext, List<TypedValue> arguments);

    protected TypedValue unknownFunction(String functionName) {
        throw new IllegalArgumentException("Command not supported: " + functionName);
    }
}
