package com.zallador.talsec.security;

import app.security.Config;
import receiver.ConfigSource;

/** Base of the device identity checks: j_2 with its own bit. */
public abstract class d_2 extends j_2 {
    public d_2(Config config, CheckListener listener, ConfigSource reporter) {
        super(config, listener, reporter, 4);
    }
}
