package com.zallador.talsec.security;

import app.security.Config;
import receiver.ConfigSource;

/** Base of the install checks. */
public abstract class BaseInstallCheck extends DetectionCheck {
    /** Whether the install path matched a known store prefix (or the signatures mismatched). */
    public boolean matched;

    public BaseInstallCheck(Config config, CheckListener listener, ConfigSource reporter) {
        this(config, listener, reporter, 8);
    }

    protected BaseInstallCheck(Config config, CheckListener listener, ConfigSource reporter, int flag) {
        super(config, listener, reporter, flag);
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }
}
