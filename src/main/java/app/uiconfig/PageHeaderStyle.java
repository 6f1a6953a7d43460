package app.uiconfig;

/** The UI config's root pageHeader style. */
public final class PageHeaderStyle {
    public TextStyle textStyle = new TextStyle();
}
