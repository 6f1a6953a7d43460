/*
 * Adds SDK version, app id and device id headers to every outgoing OkHttp request; the device id
 * is read from the "app_uuid" preference on each call.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HeadersInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // addHeader appends, so a header of the same name already on the request is kept beside
        // this one.
        return chain.proceed(chain.request()
                .newBuilder()
                .addHeader("X-SHAKE-VERSION", "16.2.5")
                .addHeader("X-APP-ID", ShakeState.getAppId())
                .addHeader("X-DEVICE-ID", PreferenceUtils.getString(ShakeState.getContext(), "app_uuid"))
                .build());
    }
}
