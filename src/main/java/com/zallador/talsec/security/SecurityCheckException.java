package com.zallador.talsec.security;

/**
 * A failed security step, with its code (the key store's -777x codes, -8884 for signature hashing).
 */
public class SecurityCheckException extends Exception {
    public final int code;

    public SecurityCheckException(int code, String message) {
        super(message);
        this.code = code;
    }

    public SecurityCheckException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
