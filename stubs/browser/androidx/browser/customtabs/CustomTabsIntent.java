// Stand-in for the browser library of androidx (custom tabs), which no registry here serves:
// the members that the login SDK calls, opening pages as plain browser (VIEW) intents.
package androidx.browser.customtabs;

import android.content.Intent;

/** A VIEW intent whose extras ask the browser for a title, a share state and a toolbar colour. */
public final class CustomTabsIntent {
    public static final String EXTRA_TITLE_VISIBILITY_STATE = "android.support.customtabs.extra.TITLE_VISIBILITY";
    public static final String EXTRA_SHARE_STATE = "androidx.browser.customtabs.extra.SHARE_STATE";
    public static final String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";

    public final Intent intent;

    CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public static final class Builder {
        private final Intent intent = new Intent(Intent.ACTION_VIEW);

        public Builder(CustomTabsSession session) {
        }

        public Builder setShowTitle(boolean showTitle) {
            intent.putExtra(EXTRA_TITLE_VISIBILITY_STATE, showTitle ? 1 : 0);
            return this;
        }

        public Builder setShareState(int shareState) {
            intent.putExtra(EXTRA_SHARE_STATE, shareState);
            return this;
        }

        public Builder setDefaultColorSchemeParams(CustomTabColorSchemeParams params) {
            if (params.toolbarColor != null) {
                intent.putExtra(EXTRA_TOOLBAR_COLOR, params.toolbarColor.intValue());
            }
            return this;
        }

        public CustomTabsIntent build() {
            return new CustomTabsIntent(intent);
        }
    }
}
