package com.zallador.talsec.security;

import android.content.Context;

import app.security.CheckResult;
import app.security.KeyStoreFactory;
import app.security.SecurityCheck;
import receiver.ConfigSource;

/**
 * Whether the app's key lives in secure hardware; a software key store is a threat. Without a key
 * store the result is incomplete.
 */
public class IntegrityCheck implements SecurityCheck {
    public final Context context;
    public final CheckListener listener;
    public final ConfigSource reporter;

    public IntegrityCheck(Context context, CheckListener listener, ConfigSource reporter) {
        this.context = context;
        this.listener = listener;
        this.reporter = reporter;
    }

    public void start() {
        CheckResult result;
        try {
            result = new CheckResult(KeyStoreFactory.createStore().isHardwareBacked(), true, true);
        } catch (SecurityCheckException e) {
            result = new CheckResult(true, true, false);
        }
        reporter.report(listener, getClass().getSimpleName(), result, 32);
    }

    @Override
    public void check(Context context) {
        start();
    }

    @Override
    public boolean isFailed() {
        return false;
    }
}
