package app.uiconfig;

/**
 * A button's or box's style. The font and the text style are created up front, as the merge code
 * reads them without a null check.
 */
public final class BoxStyleProperty {
    public FontProperty font = new FontProperty();
    public String backgroundColor, textColor, borderColor, borderWidth, borderRadius, width, shadowColor, show, text, elevation;
    public TextStyle textStyle = new TextStyle();

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getWidth() {
        return width;
    }
}
