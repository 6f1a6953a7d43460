// Stand-in for the browser library of androidx (custom tabs), which no registry here serves:
// the members that the login SDK calls, opening pages as plain browser (VIEW) intents.
package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;

public class CustomTabsClient {
    CustomTabsClient() {
    }

    /** Binds the browser's custom-tabs service, when the browser has one. */
    public static boolean bindCustomTabsService(Context context, String packageName, CustomTabsServiceConnection connection) {
        Intent intent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    public boolean warmup(long flags) {
        return false;
    }

    public CustomTabsSession newSession(CustomTabsCallback callback) {
        return new CustomTabsSession();
    }
}
