package app.security;

import android.security.keystore.KeyProperties;

import com.zallador.talsec.security.SecurityCheckException;

import java.security.KeyStore;

public class AttestationCheck extends KeyEntryValidator {


    public AttestationCheck(SecureHardwareKey.KeyParameters parameters, KeyStore keyStore) {
        super(parameters, keyStore);
    }



    /**
     * Any level other than those three, including 0, yields false. An exception from reading the
     * key info reaches the caller.
     */
    @Override
    public boolean isHardwareBacked() throws SecurityCheckException {
        int level = super.getVerifiedKeyInfo().getSecurityLevel();
        // An unknown secure level, the trusted environment and StrongBox count as hardware-backed.
        return level == KeyProperties.SECURITY_LEVEL_UNKNOWN_SECURE
                || level == KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT
                || level == KeyProperties.SECURITY_LEVEL_STRONGBOX;
    }

    /**
     * Usable here means only that the key is present; no further validation is done.
     */
    @Override
    public boolean isKeyUsable() throws SecurityCheckException {
        return super.isKeyPresent();
    }
}
