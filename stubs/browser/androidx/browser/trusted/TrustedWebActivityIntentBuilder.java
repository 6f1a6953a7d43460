// Stand-in for the browser library of androidx (custom tabs), which no registry here serves:
// the members that the login SDK calls, opening pages as plain browser (VIEW) intents.
package androidx.browser.trusted;

import android.net.Uri;

import androidx.browser.customtabs.CustomTabColorSchemeParams;

public class TrustedWebActivityIntentBuilder {
    private final Uri uri;

    public TrustedWebActivityIntentBuilder(Uri uri) {
        this.uri = uri;
    }

    public TrustedWebActivityIntentBuilder setDefaultColorSchemeParams(CustomTabColorSchemeParams params) {
        return this;
    }

    public Uri getUri() {
        return uri;
    }
}
