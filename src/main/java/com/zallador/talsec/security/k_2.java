package com.zallador.talsec.security;

import java.security.cert.X509Certificate;
import java.util.List;

import app.security.Config;
import receiver.ConfigSource;

/** Base of the signature check: f_2 with its report adders under short names. */
public abstract class k_2 extends f_2 {
    /** Whether developer mode was on (below API 26). */
    public boolean developerMode;

    public k_2(Config config, CheckListener listener, ConfigSource reporter) {
        super(config, listener, reporter, 16);
    }

    public void w(boolean developerMode) {
        this.developerMode = developerMode;
    }

    public void i(String header, X509Certificate certificate) {
        addCertificate(header, certificate);
    }

    public void t(String header, List<String> values) {
        addStringList(header, values);
    }

    public void q(String header, List<X509Certificate> certificates) {
        addCertificateList(header, certificates);
    }

    public void p(String header, String value) {
        addPair(header, value);
    }
}
