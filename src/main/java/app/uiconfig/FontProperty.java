/*
 * Holds font settings parsed from UI configuration: a name, a size kept as a string, an int text
 * style and a typeface key. resolveTextStyle turns the unset style -1 into the style of a
 * TextView's current typeface.
 */
package app.uiconfig;

import android.graphics.Typeface;
import android.widget.TextView;

public final class FontProperty {

    public String fontName, fontSize;
    /**
     * -1 means no style was given; UiConfigReader.parseFontProperty leaves it at -1 when
     * fontTextStyle is absent.
     */
    public int fontTextStyle = -1;
    public String typefaceKey;

    // A style of -1 means unset; the view's current typeface style is used then.
    public static int resolveTextStyle(TextView textView, int textStyle) {
        if (textStyle == -1) {
            Typeface typeface = textView.getTypeface();
            // If the view has no typeface, -1 is returned unchanged.
            if (typeface != null) {
                textStyle = typeface.getStyle();
            }
        }
        return textStyle;
    }

    @Override
    public String toString() {
        return "FontProperty{" +
                "fontName='" + fontName + '\'' +
                ", fontSize='" + fontSize + '\'' +
                ", fontTextStyle='" + fontTextStyle + '\'' +
                ", typefaceKey='" + typefaceKey + '\'' +
                '}';
    }
}
