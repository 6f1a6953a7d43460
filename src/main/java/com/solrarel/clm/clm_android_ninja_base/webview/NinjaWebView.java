/*
 * NinjaWebView is a WebView that turns on third-party cookies for itself as soon as it is built.
 * Each of its four constructors calls the same helper, including the attribute-taking ones used
 * when the view is inflated from a layout.
 */
package com.solrarel.clm.clm_android_ninja_base.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * WebView that accepts third party cookies.
 */
public class NinjaWebView extends WebView {

    public NinjaWebView(Context context) {
        super(context);

        acceptThirdPartyCookies();
    }

    /**
     * This four-argument super constructor exists only from Lollipop, which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NinjaWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        acceptThirdPartyCookies();
    }

    public NinjaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        acceptThirdPartyCookies();
    }

    public NinjaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        acceptThirdPartyCookies();
    }

    /**
     * Sets acceptance of third party cookies for this WebView.
     */
    private void acceptThirdPartyCookies() {
        // The setting applies to this view instance through the process-wide CookieManager. Other
        // WebViews are not affected.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
    }

}
