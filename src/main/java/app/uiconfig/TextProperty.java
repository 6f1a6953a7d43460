/*
 * Plain holder for the menu, focus and active colors and their text colors, with a debug string.
 */
package app.uiconfig;

public final class TextProperty {
    public String menuColor, menuTextColor, focusColor, focusTextColor, activeColor, activeTextColor;

    @Override
    public String toString() {
        // Only menuColor is printed without surrounding quotes.
        return "TextProperty{" +
                "menuColor=" + menuColor +
                ", menuTextColor='" + menuTextColor + '\'' +
                ", focusColor='" + focusColor + '\'' +
                ", focusTextColor='" + focusTextColor + '\'' +
                ", activeColor='" + activeColor + '\'' +
                ", activeTextColor='" + activeTextColor + '\'' +
                '}';
    }
}
