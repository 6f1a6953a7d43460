package app.uiconfig;

/**
 * A plain holder. Its styles are created up front, as the merges read both sides without a null
 * check; the strings start null and showLogo starts false until assigned.
 */
public final class SectionProperty {
    public String logoUrl, backgroundColor, show;
    public TextStyle primaryTextStyle = new TextStyle(), secondaryTextStyle = new TextStyle();
    public BoxStyleProperty primaryBoxStyle = new BoxStyleProperty(), secondaryBoxStyle = new BoxStyleProperty();
    public boolean showLogo;
}
