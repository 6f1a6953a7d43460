package app.security;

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
        // Levels -1, 1 and 2 count as hardware-backed.
        return level == -1 || level == 1 || level == 2;
    }

    /**
     * Usable here means only that the key is present; no further validation is done.
     */
    @Override
    public boolean isKeyUsable() throws SecurityCheckException {
        return super.isKeyPresent();
    }
}
