package app.uiconfig;

/** A search bar's style; its text style is created up front. */
public final class TextFieldProperty {
    public String backgroundColor, textColor, placeholderTextColor, iconColor, clearButtonColor, borderColor, borderWidth, borderRadius;
    public TextStyle textStyle = new TextStyle();
}
