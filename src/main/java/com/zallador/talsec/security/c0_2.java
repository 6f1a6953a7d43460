package com.zallador.talsec.security;

public final class c0_2 {
    /** How a check's run ended: a without a failure, b with one. */
    public enum a_2 { a, b }
}
