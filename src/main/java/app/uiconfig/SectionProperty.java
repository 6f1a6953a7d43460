/*
 * Data holder for a section: two texts with their text and box styles, a name and visibility.
 */
package app.uiconfig;

public final class SectionProperty {
    public String primaryText, secondaryText, name;
    public TextStyle primaryTextStyle, secondaryTextStyle;
    public BoxStyleProperty primaryBoxStyle, secondaryBoxStyle;
    public boolean visible;
}
