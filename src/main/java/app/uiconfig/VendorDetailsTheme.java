package app.uiconfig;

/** The vendor-details screen's theme; nested objects are created up front. */
public final class VendorDetailsTheme {
    public String backgroundColor, toggleThumbColorOn, toggleThumbColorOff, toggleTrackColor, backButtonColor;
    public TextStyle title = new TextStyle(), detailsSummaryTitle = new TextStyle(), detailsSummaryDescription = new TextStyle(),
            consentTitle = new TextStyle(), legitInterestTitle = new TextStyle();
    public LinkProperty privacyNotice = new LinkProperty();
}
