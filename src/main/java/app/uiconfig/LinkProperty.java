/*
 * Describes a link: its text style, target url, title, accessibility action description and an int
 * option.
 */
package app.uiconfig;

public final class LinkProperty {

    public TextStyle linkTextProperty;
    public String url, linkTitle, actionDescription;
    public int linkOption;

    public LinkProperty() {
        // A new TextStyle is created here so that merges and toString can read linkTextProperty
        // before any parsed style replaces it.
        linkTextProperty = new TextStyle();
    }

    public final String getActionOrDefault() {
        // A null action description yields "activate"; an empty string is returned as it is.
        return actionDescription == null ? "activate" : actionDescription;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("LinkProperty{linkTextProperty=");
        stringBuilder = PropertyAppender.appendProperty(linkTextProperty, stringBuilder, "url=");
        stringBuilder.append(url);
        stringBuilder.append("actionDescription=");
        stringBuilder.append(actionDescription);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
