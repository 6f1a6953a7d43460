package fetch;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the caller's {@link Context}.
 */
public final class ContextHolder {

    public final Context context;

    /**
     * The context is checked non-null once, so the final field keeps that value.
     */
    public ContextHolder(Context callerContext) {
        Intrinsics.checkParameterIsNotNull(callerContext, "callerContext");
        this.context = callerContext;
    }
}
