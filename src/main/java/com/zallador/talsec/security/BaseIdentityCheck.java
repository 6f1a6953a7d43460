package com.zallador.talsec.security;

import app.security.Config;
import receiver.ConfigSource;

/** Base of the device identity checks: BaseEnvironmentCheck with its own bit. */
public abstract class BaseIdentityCheck extends BaseEnvironmentCheck {
    public BaseIdentityCheck(Config config, CheckListener listener, ConfigSource reporter) {
        super(config, listener, reporter, 4);
    }
}
