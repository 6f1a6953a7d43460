package app.uiconfig;

/**
 * The vendor-list (filter) screen's theme, under the UI config's vendorListTheme key names. The
 * colours that PropertyMerger.mergeComponent requires non-null start as "".
 */
public final class VendorListTheme {
    public String backgroundColor, lineBreakColor, filterOnColor, filterOffColor, toggleTrackColor, rightChevronColor, backButtonColor;
    public String filterSelectionColor = "", toggleThumbColorOn = "", toggleThumbColorOff = "";
    public TextFieldProperty searchBar = new TextFieldProperty();
    public TextStyle filterNavText = new TextStyle(), title = new TextStyle(), allowAllToggleText = new TextStyle(), filterItemTitle = new TextStyle();
    public BoxStyleProperty confirmMyChoices = new BoxStyleProperty(), applyFilter = new BoxStyleProperty();
    public PageHeaderStyle pageHeader = new PageHeaderStyle();
}
