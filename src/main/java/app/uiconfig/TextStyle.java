package app.uiconfig;

/**
 * One text's style (font, alignment, colours) and, where a screen needs it, its text. The font is
 * created up front, as the merge code reads it without a null check.
 */
public final class TextStyle {
    public FontProperty font = new FontProperty();
    public String textAlignment, textColor, color, visible, text, show, contentDescription;
}
