// Stand-in for the device's browser under Robolectric, which has none: it makes itself the device's
// browser, then opens what the app starts while the app waits (run is called between looper turns):
// the login SDK's AuthenticationActivity, and the page that activity opens, which it loads without
// following the page's redirect and hands back to the activity, as a browser does when a page sends
// it to the app's callback. It signs in as the user it is given (none: empty), passed to the page
// as the login hint.
package signin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.auth0.android.provider.AuthenticationActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class Browser implements Runnable {
    private final String user;
    private ActivityController<AuthenticationActivity> authentication;

    public Browser(String user) {
        this.user = user;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")), browser);
    }

    @Override
    public void run() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            return;
        }
        if (started.getComponent() != null && started.getComponent().getClassName().equals(AuthenticationActivity.class.getName())) {
            authentication = Robolectric.buildActivity(AuthenticationActivity.class, started).setup();
        } else if (Intent.ACTION_VIEW.equals(started.getAction()) && authentication != null) {
            Uri back = open(started.getData().buildUpon().appendQueryParameter("login_hint", user).build());
            authentication.newIntent(new Intent(Intent.ACTION_VIEW, back)).pause().resume();
        }
    }

    /** Where the page sends the browser; null (the user went back) when it sends it nowhere. */
    private static Uri open(Uri page) {
        try {
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init((KeyStore) null);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection connection = (HttpsURLConnection) new URL(page.toString()).openConnection();
            connection.setSSLSocketFactory(tls.getSocketFactory());
            connection.setInstanceFollowRedirects(false);
            String location = connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
                    ? connection.getHeaderField("Location") : null;
            connection.disconnect();
            return location == null ? null : Uri.parse(location);
        } catch (IOException | GeneralSecurityException e) {
            return null;
        }
    }
}
