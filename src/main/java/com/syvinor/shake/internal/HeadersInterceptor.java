/*
 * Adds three identifying values to each request that passes through the chain: a fixed version
 * string, the app id from ShakeState, and the device id stored under the "app_uuid" preference.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.utils.PreferencesUtils;

import java.io.IOException;

public class HeadersInterceptor implements wq.s_2 {
    @Override
    public wq.y_2 intercept(wq.s_2.a_2 chain) throws IOException {
        wq.w_2.a_2 request = chain.n()
                .h()
                .a("X-SHAKE-VERSION", "16.2.5")
                .a("X-APP-ID", ShakeState.getAppId())
                .a("X-DEVICE-ID", PreferencesUtils.getString(ShakeState.getContext(), "app_uuid"));

        return chain.b(!(request instanceof wq.w_2.a_2) ? request.b() : cg.c_2.c(request));
    }
}
