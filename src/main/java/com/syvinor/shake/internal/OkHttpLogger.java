/*
 * Passes each OkHttp logging-interceptor message, with the tag string "OkHttp", to zf.i_2.b.
 */
package com.syvinor.shake.internal;

import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        zf.i_2.b("OkHttp", message);
    }
}
