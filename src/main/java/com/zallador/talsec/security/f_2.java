package com.zallador.talsec.security;

import android.content.Context;

import app.security.CheckResult;
import app.security.Config;
import receiver.ConfigSource;

/** Base of the install checks, under their short names. */
public abstract class f_2 extends DetectionCheck {
    /** Whether the install path matched a known store prefix (or the signatures mismatched). */
    public boolean matched;

    public f_2(Config config, CheckListener listener, ConfigSource reporter) {
        this(config, listener, reporter, 8);
    }

    protected f_2(Config config, CheckListener listener, ConfigSource reporter, int flag) {
        super(config, listener, reporter, flag);
    }

    public abstract void a(Context context);

    @Override
    public void performCheck(Context context) {
        a(context);
    }

    public CheckResult b(Task task) {
        return runTimed(task);
    }

    public void u(CheckResult result) {
        execute(result);
    }

    public void v(boolean matched) {
        this.matched = matched;
    }

    public void s(String header, String value) {
        addStringPair(header, value);
    }
}
