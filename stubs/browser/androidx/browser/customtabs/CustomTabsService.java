// Stand-in for the browser library of androidx (custom tabs), which no registry here serves:
// the members that the login SDK calls, opening pages as plain browser (VIEW) intents.
package androidx.browser.customtabs;

public abstract class CustomTabsService {
    public static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";
}
