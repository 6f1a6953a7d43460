/*
 * Sends each line from OkHttp's logging interceptor to Logger2.debug under the tag "OkHttp".
 */
package com.syvinor.shake.internal;

import logging.Logger2;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Logger2.debug("OkHttp", message);
    }
}
