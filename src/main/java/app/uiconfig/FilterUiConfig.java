package app.uiconfig;

/**
 * The SDK-list filter screen's theme, under the UI config's sdkListTheme key names. The colours
 * that PropertyMerger.mergePage requires non-null start as "". clearLabelStyle has no UI-config
 * key; the screen that shows the filter fills its text.
 */
public final class FilterUiConfig {
    public String backgroundColor, lineBreakColor, filterOnColor, backButtonColor;
    public String filterOffColor = "", selectionColor = "";
    public TextFieldProperty searchBar = new TextFieldProperty();
    public TextStyle summaryTitle = new TextStyle(), summaryDescription = new TextStyle(), allowAllToggleText = new TextStyle(),
            navItem = new TextStyle(), sdkItem = new TextStyle(), clearLabelStyle = new TextStyle();
    public BoxStyleProperty applyFilter = new BoxStyleProperty();
}
