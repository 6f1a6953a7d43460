package app.uiconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PropertyMergerTest {

    private static TextStyle style(String textColor, String fontSize) {
        TextStyle style = new TextStyle();
        style.textColor = textColor;
        style.font.fontSize = fontSize;
        return style;
    }

    @Test
    public void blankFieldsTakeTheParentsValueAndSetOnesStay() {
        TextStyle merged = PropertyMerger.mergeTextProperty(style(" ", "12"), style("#222222", "20"));
        assertEquals("#222222", merged.textColor);
        assertEquals("12", merged.font.fontSize);
        // Both blank: the current value stays.
        assertEquals(" ", PropertyMerger.mergeTextProperty(style(" ", null), style("", null)).textColor);
    }

    @Test
    public void linkColourComesBeforeTheParentsAndANullThemeMergesPlainly() {
        ConsentInfo global = new ConsentInfo();
        global.linkColor = "#0000FF";
        LinkProperty parent = new LinkProperty();
        parent.linkTextProperty = style("#FF0000", null);
        assertEquals("#0000FF", PropertyMerger.mergeLinkWithTheme(new LinkProperty(), parent, global).linkTextProperty.textColor);
        assertEquals("#FF0000", PropertyMerger.mergeLinkWithTheme(new LinkProperty(), parent, null).linkTextProperty.textColor);
        global.linkColor = "";
        assertEquals("#FF0000", PropertyMerger.mergeLinkWithTheme(new LinkProperty(), parent, global).linkTextProperty.textColor);
    }

    @Test
    public void toolbarIconColourOfTheSecondArgumentOverrides() {
        CloseButtonStyle current = new CloseButtonStyle(), parent = new CloseButtonStyle();
        current.iconColor = "#111111";
        current.title = "Close";
        parent.iconColor = "#222222";
        parent.title = "Back";
        parent.boxStyle.backgroundColor = "#333333";
        CloseButtonStyle merged = PropertyMerger.mergeToolbar(current, parent);
        assertEquals("#222222", merged.iconColor);
        assertEquals("Close", merged.title);
        assertEquals("#333333", merged.boxStyle.backgroundColor);
    }

    @Test
    public void componentMergeReturnsTheOtherWhenOneIsMissing() {
        VendorListTheme theme = new VendorListTheme();
        assertSame(theme, PropertyMerger.mergeComponent(null, theme));
        assertSame(theme, PropertyMerger.mergeComponent(theme, null));
        VendorListTheme ui = new VendorListTheme();
        ui.backgroundColor = "#111111";
        theme.backgroundColor = "#FFFFFF";
        theme.lineBreakColor = "#EEEEEE";
        theme.applyFilter.borderRadius = "8";
        VendorListTheme merged = PropertyMerger.mergeComponent(ui, theme);
        assertEquals("#111111", merged.backgroundColor);
        assertEquals("#EEEEEE", merged.lineBreakColor);
        assertEquals("8", merged.applyFilter.borderRadius);
    }

    @Test
    public void ageGateTextSurvivesTheTextStyleMerge() {
        TextStyle ui = style("#111111", null), prompt = new TextStyle();
        prompt.text = "Are you of age?";
        TextStyle merged = PropertyMerger.mergeTextStyle(ui, prompt);
        assertEquals("Are you of age?", merged.text);
        assertEquals("#111111", merged.textColor);
    }

    @Test
    public void aBoxsOwnElevationStaysAndABlankOneTakesTheParents() {
        BoxStyleProperty current = new BoxStyleProperty(), parent = new BoxStyleProperty();
        current.elevation = "4";
        parent.elevation = "2";
        assertEquals("4", PropertyMerger.mergeBoxStyleFields(current, parent).elevation);
        assertEquals("2", PropertyMerger.mergeBoxStyleFields(new BoxStyleProperty(), parent).elevation);
    }

    @Test
    public void darkModeTakesTheDarkValueWithNoFallbackToLight() {
        assertEquals("#000000", StringFallback.selectNonEmpty("#FFFFFF", 11, "#000000"));
        assertEquals("", StringFallback.selectNonEmpty("#FFFFFF", 11, " "));
        assertEquals("#FFFFFF", StringFallback.selectNonEmpty("#FFFFFF", 0, "#000000"));
    }
}
