package com.zallador.talsec.security;

import android.content.Context;

import app.security.CheckResult;
import app.security.Config;
import receiver.ConfigSource;

/** Base of the environment checks: runs startChecks and reports its one result. */
public abstract class BaseEnvironmentCheck extends DetectionCheck {
    public BaseEnvironmentCheck(Config config, CheckListener listener, ConfigSource reporter) {
        this(config, listener, reporter, 2);
    }

    protected BaseEnvironmentCheck(Config config, CheckListener listener, ConfigSource reporter, int flag) {
        super(config, listener, reporter, flag);
    }

    public abstract void startChecks(Context context);

    @Override
    public void performCheck(Context context) {
        startChecks(context);
    }

    public void reportResult(CheckResult result) {
        execute(result);
    }
}
