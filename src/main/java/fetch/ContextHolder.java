/*
 * Wraps a caller-supplied Context and rejects null at construction, so the public field is never
 * null.
 */
package fetch;

import android.content.Context;

import java.util.Objects;

/**
 * Holds the caller's {@link Context}.
 */
public final class ContextHolder {

    public final Context context;

    public ContextHolder(Context callerContext) {
        Objects.requireNonNull(callerContext, "callerContext");
        this.context = callerContext;
    }
}
