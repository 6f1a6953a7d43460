package com.zallador.talsec.security;

/**
 * Takes each check's run (its tag, how it ended and how long it took); getRunLog() is what the
 * threat report carries of them.
 */
public interface EventSink {
    void logRun(String tag, CheckRun.Status status, Long durationMs);

    Object getRunLog();
}
