package com.zallador.talsec.security;

import app.security.CheckResult;

/** The app's listener: told each result of the checks that take one, under the check's tag. */
public interface CheckListener {
    void onCheckResult(String tag, CheckResult result);
}
