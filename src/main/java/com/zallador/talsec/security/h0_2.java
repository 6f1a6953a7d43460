package com.zallador.talsec.security;

/** The signature checker's exception (code -8884 when a digest cannot be made). */
public class h0_2 extends SecurityCheckException {
    public h0_2(int code, String message, Exception cause) {
        super(code, message, cause);
    }
}
