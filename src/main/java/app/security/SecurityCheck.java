package app.security;

import android.content.Context;

/**
 * Common contract for every check that CheckManager returns from allChecks.
 */
public interface SecurityCheck {
    void check(Context context);

    boolean isFailed();
}
