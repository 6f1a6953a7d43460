package com.zallador.talsec.security;

import app.security.CheckResult;
import app.security.SecurityCheck;
import receiver.ConfigSource;

/** Base of the screen lock check: the lock's state and whether the key was blocked. */
public abstract class BaseLockCheck implements SecurityCheck {
    public final CheckListener listener;
    public final ConfigSource reporter;

    public BaseLockCheck(CheckListener listener, ConfigSource reporter) {
        this.listener = listener;
        this.reporter = reporter;
    }

    public void reportState(boolean secure) {
        reporter.report(listener, getClass().getSimpleName(), new CheckResult(secure, true, true), 32);
    }

    public void setResult(boolean blocked) {
        reporter.report(listener, getClass().getSimpleName(), new CheckResult(true, !blocked, true), 32);
    }
}
