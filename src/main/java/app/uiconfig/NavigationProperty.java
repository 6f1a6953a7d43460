package app.uiconfig;

/** Navigation styles that PropertyMerger.applyDefaults fills; nested objects are created up front. */
public final class NavigationProperty {
    public TextStyle menuStyle = new TextStyle(), focusStyle = new TextStyle(), activeStyle = new TextStyle();
    public LogoProperty logo = new LogoProperty();
    public String title;
}
