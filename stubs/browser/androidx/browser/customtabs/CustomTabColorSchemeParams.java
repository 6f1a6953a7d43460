// Stand-in for the browser library of androidx (custom tabs), which no registry here serves:
// the members that the login SDK calls, opening pages as plain browser (VIEW) intents.
package androidx.browser.customtabs;

public final class CustomTabColorSchemeParams {
    final Integer toolbarColor;

    CustomTabColorSchemeParams(Integer toolbarColor) {
        this.toolbarColor = toolbarColor;
    }

    public static final class Builder {
        private Integer toolbarColor;

        public Builder setToolbarColor(int color) {
            toolbarColor = color;
            return this;
        }

        public CustomTabColorSchemeParams build() {
            return new CustomTabColorSchemeParams(toolbarColor);
        }
    }
}
