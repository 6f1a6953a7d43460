package app.uiconfig;

/** The UI config's globalTheme: the link colour and underline that every screen's links share. */
public final class ConsentInfo {
    public boolean shouldShowLinkUnderline;
    public String linkColor;
}
