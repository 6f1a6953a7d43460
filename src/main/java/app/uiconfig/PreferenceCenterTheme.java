package app.uiconfig;

/** The preference centre's theme; nested objects are created up front. */
public final class PreferenceCenterTheme {
    public String backgroundColor, lineBreakColor, toggleThumbColorOn, toggleThumbColorOff, toggleTrackColor, rightChevronColor,
            accentColor, backButtonColor, summaryLabel, acceptLabel, rejectLabel;
    public boolean showPcButton, showPoweredBy, showMultiLanguage;
    public LogoProperty logoOnPc = new LogoProperty();
    public TextStyle summaryTitle = new TextStyle(), summaryTitleAlt = new TextStyle(), summaryTitleAlt2 = new TextStyle(),
            summaryTitleAlt3 = new TextStyle(), summaryDescription = new TextStyle(), summaryDescriptionAlt = new TextStyle(),
            purposesTitle = new TextStyle(), purposesTitleAlt = new TextStyle(), purposesAlwaysActiveStatus = new TextStyle(),
            purposesDescription = new TextStyle(), purposesLabelText = new TextStyle(), purposesDescriptionText = new TextStyle();
    public CloseButtonStyle closeButton = new CloseButtonStyle();
    public BoxStyleProperty acceptAll = new BoxStyleProperty(), rejectAll = new BoxStyleProperty(), confirmMyChoice = new BoxStyleProperty();
    public LinkProperty policyLink = new LinkProperty(), vendorList = new LinkProperty(), legalLink = new LinkProperty();
}
