package app.uiconfig;

/** The close button of a screen's toolbar; its box styles are created up front. */
public final class CloseButtonStyle {
    public BoxStyleProperty boxStyle = new BoxStyleProperty(), button = new BoxStyleProperty();
    public String title, iconColor, label, color, iconTint;
}
