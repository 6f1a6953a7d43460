// Stand-in for the browser helper library, which no registry here serves: called members only.
// With no trusted-web-activity browser here, a launch falls back to opening the page in the
// browser as a plain VIEW intent.
package com.google.androidbrowserhelper.trusted;

import android.content.Context;
import android.content.Intent;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.trusted.TrustedWebActivityIntentBuilder;

import com.google.androidbrowserhelper.trusted.splashscreens.SplashScreenStrategy;

public class TwaLauncher {
    public interface FallbackStrategy {
    }

    public static final FallbackStrategy CCT_FALLBACK_STRATEGY = new FallbackStrategy() {
    };

    private final Context context;

    public TwaLauncher(Context context) {
        this.context = context;
    }

    public void launch(TrustedWebActivityIntentBuilder builder, CustomTabsCallback callback,
            SplashScreenStrategy splashScreenStrategy, Runnable completionCallback, FallbackStrategy fallbackStrategy) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, builder.getUri()));
        if (completionCallback != null) {
            completionCallback.run();
        }
    }

    public void destroy() {
    }
}
