package app.uiconfig;

/** The purpose-details screen's theme; nested objects are created up front. */
public final class PurposeDetailsTheme {
    public String backgroundColor, lineBreakColor, toggleThumbColorOn, toggleThumbColorOff, toggleTrackColor, backButtonColor;
    public TextStyle groupSummaryTitle = new TextStyle(), groupSummaryTitleAlt = new TextStyle(), groupSummaryDescription = new TextStyle(),
            consentTitle = new TextStyle(), legitInterestTitle = new TextStyle(), purposesAlwaysActiveStatus = new TextStyle();
    public LinkProperty vendorList = new LinkProperty(), sdkList = new LinkProperty(), fullLegalText = new LinkProperty();
}
