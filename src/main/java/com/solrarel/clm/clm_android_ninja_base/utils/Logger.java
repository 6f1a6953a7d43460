/*
 * Logger is a static switch in front of Logger2. A message reaches Logger2 only when `debug` is
 * true and the call's level is at or below `logLevel`. The one- and two-argument overloads fill in
 * `LOG_TAG` and `LOG_LEVEL_BASIC`, then hand off to the level-taking methods. Those methods prefix
 * the tag with "Ninja" before forwarding. Exceptions are logged as their full stack trace text.
 */
package com.solrarel.clm.clm_android_ninja_base.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

import logging.Logger2;

public class Logger {
    /**
     * Defaults to false, so nothing is logged at any level until a caller sets it.
     */
    public static boolean debug;
    /**
     * The highest level that passes. With the default 0 only BASIC calls pass; for example, a
     * DETAILED call (1 <= 0 is false) is dropped.
     */
    public static int logLevel;
    public static final String LOG_TAG = "NinjaInternalLog";
    public static final int LOG_LEVEL_BASIC = 0;
    public static final int LOG_LEVEL_DETAILED = 1;

    public static void d(String log) {
        d(LOG_TAG, log);
    }

    public static void e(String log) {
        e(LOG_TAG, log);
    }

    public static void i(String log) {
        i(LOG_TAG, log);
    }

    public static void v(String log) {
        v(LOG_TAG, log);
    }

    public static void w(String log) {
        w(LOG_TAG, log);
    }

    public static void d(String identifier, String log) {
        d(LOG_LEVEL_BASIC, identifier, log);
    }

    public static void e(String identifier, String log) {
        e(LOG_LEVEL_BASIC, identifier, log);
    }

    public static void i(String identifier, String log) {
        i(LOG_LEVEL_BASIC, identifier, log);
    }

    public static void v(String identifier, String log) {
        v(LOG_LEVEL_BASIC, identifier, log);
    }

    public static void w(String identifier, String log) {
        w(LOG_LEVEL_BASIC, identifier, log);
    }

    public static void d(int debugLevel, String identifier, String log) {
        // Every level-taking method uses this same gate. The tag sent is "Ninja" plus the
        // identifier, so `LOG_TAG` arrives as "NinjaNinjaInternalLog".
        if ((debug) && (debugLevel <= logLevel)) Logger2.debug("Ninja" + identifier, log);
    }

    public static void i(int debugLevel, String identifier, String log) {
        if ((debug) && (debugLevel <= logLevel)) Logger2.info("Ninja" + identifier, log);
    }

    public static void v(int debugLevel, String identifier, String log) {
        if ((debug) && (debugLevel <= logLevel)) Logger2.verbose("Ninja" + identifier, log);
    }

    public static void w(int debugLevel, String identifier, String log) {
        if ((debug) && (debugLevel <= logLevel)) Logger2.warn("Ninja" + identifier, log);
    }

    public static void e(int debugLevel, String identifier, Exception exception) {
        if ((debug) && (debugLevel <= logLevel)) Logger2.error("Ninja" + identifier, getErrorString(exception));
    }

    public static void w(int debugLevel, String identifier, Exception exception) {
        if ((debug) && (debugLevel <= logLevel)) Logger2.warn("Ninja" + identifier, getErrorString(exception));
    }

    public static void e(int debugLevel, Exception e) {
        // The level is checked here against `debugLevel`, then `e(String)` applies the gate again
        // at BASIC and uses `LOG_TAG` as the identifier.
        if ((debug) && (debugLevel <= logLevel)) e(getErrorString(e));
    }

    public static void e(String identifier, String msg, Exception ex) {
        // `ex` must be non-null. When it has no message, its class name stands in, so the text
        // never reads "msg: null".
        String message = (ex.getMessage() != null)
                ? ex.getMessage()
                : ex.getClass().getName();

        // This is always logged at BASIC level, whatever the cause.
        e(identifier, msg + ": (class: " + ex.getClass() + ", msg: " + message + ")");
    }

    public static void e(int debugLevel, String identifier, String log) {
        if ((debug) && (debugLevel <= logLevel)) Logger2.error("Ninja" + identifier, log);
    }

    public static void w(String identifier, Exception ex) {
        w(LOG_LEVEL_BASIC, identifier, ex);
    }

    public static void e(String identifier, Exception ex) {
        e(LOG_LEVEL_BASIC, identifier, ex);
    }

    public static void e(Exception ex) {
        e(LOG_LEVEL_BASIC, ex);
    }

    /**
     * Returns the whole stack trace, cause chain included, as one multi-line string.
     */
    public static String getErrorString(Exception ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        return sw.toString();
    }
}
