package com.zallador.talsec.security;

public final class CheckRun {
    /** How a check's run ended: a without a failure, b with one. */
    public enum Status { a, b }
}
