/*
 * Appends a text style's string form and then a separator to the given builder, returning that
 * same builder.
 */
package app.uiconfig;

public final class PropertyAppender {
    public static StringBuilder appendProperty(TextStyle property, StringBuilder result, String lineBreak) {
        result.append(property.toString());
        result.append(lineBreak);
        return result;
    }
}
