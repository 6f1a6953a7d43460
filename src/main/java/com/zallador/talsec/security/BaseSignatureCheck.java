package com.zallador.talsec.security;

import app.security.Config;
import receiver.ConfigSource;

/** Base of the signature check: BaseInstallCheck with its own bit. */
public abstract class BaseSignatureCheck extends BaseInstallCheck {
    /** Whether developer mode was on (below API 26). */
    public boolean developerMode;

    public BaseSignatureCheck(Config config, CheckListener listener, ConfigSource reporter) {
        super(config, listener, reporter, 16);
    }

    public void setDeveloperMode(boolean developerMode) {
        this.developerMode = developerMode;
    }
}
