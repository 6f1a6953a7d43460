/*
 * Merges UI theme objects field by field so that a child configuration inherits from a parent
 * wherever its own value is blank. Most merges follow one rule: keep the current value unless
 * ConfigUtils.isBlank says it is blank, fall back to the parent's, and write only a non-null,
 * non-blank result, so the current object is mutated in place and returned. Composite merges such
 * as mergeComponent and mergePage call the smaller merges (mergeTextProperty, mergeBoxStyleFields,
 * mergeTextFieldProperty, mergeTextStyleWithFont), and these end in mergeFont. applyDefaults
 * instead fills navigation styles from a defaults object, and mergeLinkWithTheme puts a global
 * theme color between the current and parent link colors.
 */
package app.uiconfig;

import java.util.Objects;

import util.ConfigUtils;
import util.ValueChecks;

public final class PropertyMerger {

    /**
     * Mutates and returns currentComponent unless either side is null, in which case the other
     * argument is returned as is, so two nulls give null. Nested objects such as title, searchBar
     * and applyFilter must be non-null on both sides, since each nested merge dereferences them
     * without a check.
     */
    public static VendorListTheme mergeComponent(VendorListTheme currentComponent, VendorListTheme parentComponent) {
        if (currentComponent == null) {
            return parentComponent;
        } else if (parentComponent == null) {
            return currentComponent;
        } else {
            // Example: a current lineBreakColor of "" with a parent value of "#CCCCCC" gives
            // "#CCCCCC"; if the parent's is null, the current "" stays because the guard below
            // skips the write.
            String lineBreakColor = currentComponent.lineBreakColor;
            lineBreakColor = ConfigUtils.isBlank(lineBreakColor) ? parentComponent.lineBreakColor : lineBreakColor;
            if (lineBreakColor != null && !ConfigUtils.isBlank(lineBreakColor))
                currentComponent.lineBreakColor = lineBreakColor;

            String filterOnColor = currentComponent.filterOnColor;
            filterOnColor = ConfigUtils.isBlank(filterOnColor) ? parentComponent.filterOnColor : filterOnColor;
            if (filterOnColor != null && !ConfigUtils.isBlank(filterOnColor))
                currentComponent.filterOnColor = filterOnColor;

            String filterOffColor = currentComponent.filterOffColor;
            filterOffColor = ConfigUtils.isBlank(filterOffColor) ? parentComponent.filterOffColor : filterOffColor;
            if (filterOffColor != null && !ConfigUtils.isBlank(filterOffColor))
                currentComponent.filterOffColor = filterOffColor;

            // The nested merges return the instance they were given, so these assignments keep the
            // current object and only its fields change.
            currentComponent.title = mergeTextProperty(currentComponent.title, parentComponent.title);

            currentComponent.filterNavText = mergeTextProperty(currentComponent.filterNavText, parentComponent.filterNavText);

            // Only textColor and fontSize are merged here. visible, color and alignment are not
            // carried over, unlike title.
            currentComponent.allowAllToggleText = mergeTextStyleWithFont(currentComponent.allowAllToggleText, parentComponent.allowAllToggleText);

            // filterSelectionColor, toggleThumbColorOn and toggleThumbColorOff throw
            // NullPointerException when the current one is blank and the parent's is null. Earlier
            // fields are already mutated at that point.
            String filterSelectionColor = currentComponent.filterSelectionColor;
            filterSelectionColor = ConfigUtils.isBlank(filterSelectionColor) ? parentComponent.filterSelectionColor : filterSelectionColor;
            // requireNonNull rejects only null, so a blank but non-null parent value passes and is
            // written, unlike the guarded fields above.
            filterSelectionColor = Objects.requireNonNull(filterSelectionColor);
            currentComponent.filterSelectionColor = filterSelectionColor;

            // searchBar, confirmMyChoices and applyFilter are merged after filterSelectionColor,
            // so they stay unmerged if that line throws.
            currentComponent.searchBar = mergeTextFieldProperty(currentComponent.searchBar, parentComponent.searchBar);

            currentComponent.confirmMyChoices = mergeBoxStyleFields(currentComponent.confirmMyChoices, parentComponent.confirmMyChoices);

            currentComponent.applyFilter = mergeBoxStyleFields(currentComponent.applyFilter, parentComponent.applyFilter);

            String toggleThumbColorOn = currentComponent.toggleThumbColorOn;
            toggleThumbColorOn = ConfigUtils.isBlank(toggleThumbColorOn) ? parentComponent.toggleThumbColorOn : toggleThumbColorOn;
            toggleThumbColorOn = Objects.requireNonNull(toggleThumbColorOn);
            currentComponent.toggleThumbColorOn = toggleThumbColorOn;

            String toggleThumbColorOff = currentComponent.toggleThumbColorOff;
            toggleThumbColorOff = ConfigUtils.isBlank(toggleThumbColorOff) ? parentComponent.toggleThumbColorOff : toggleThumbColorOff;
            toggleThumbColorOff = Objects.requireNonNull(toggleThumbColorOff);
            currentComponent.toggleThumbColorOff = toggleThumbColorOff;

            currentComponent.filterItemTitle = mergeTextProperty(currentComponent.filterItemTitle, parentComponent.filterItemTitle);

            // backButtonColor and backgroundColor are handled last with the usual current-first
            // guard.
            String backButtonColor = currentComponent.backButtonColor;
            backButtonColor = ConfigUtils.isBlank(backButtonColor) ? parentComponent.backButtonColor : backButtonColor;
            if (backButtonColor != null && !ConfigUtils.isBlank(backButtonColor))
                currentComponent.backButtonColor = backButtonColor;

            String backgroundColor = currentComponent.backgroundColor;
            backgroundColor = ConfigUtils.isBlank(backgroundColor) ? parentComponent.backgroundColor : backgroundColor;
            if (backgroundColor != null && !ConfigUtils.isBlank(backgroundColor))
                currentComponent.backgroundColor = backgroundColor;
            return currentComponent;
        }
    }


    /**
     * Both arguments must be non-null. Five colors are inherited; the border fields and the nested
     * textStyle are not touched, so the child keeps its own border settings even when they are
     * blank. Example: a current iconColor of null with a parent value of "#888888" gives
     * "#888888".
     */
    public static TextFieldProperty mergeTextFieldProperty(TextFieldProperty currentText, TextFieldProperty parentText) {
        String placeholderTextColor = currentText.placeholderTextColor;
        placeholderTextColor = ConfigUtils.isBlank(placeholderTextColor) ? parentText.placeholderTextColor
                : placeholderTextColor;
        if (placeholderTextColor != null && !ConfigUtils.isBlank(placeholderTextColor))
            currentText.placeholderTextColor = placeholderTextColor;
        String clearButtonColor = currentText.clearButtonColor;
        clearButtonColor = ConfigUtils.isBlank(clearButtonColor) ? parentText.clearButtonColor
                : clearButtonColor;
        if (clearButtonColor != null && !ConfigUtils.isBlank(clearButtonColor))
            currentText.clearButtonColor = clearButtonColor;
        String iconColor = currentText.iconColor;
        iconColor = ConfigUtils.isBlank(iconColor) ? parentText.iconColor
                : iconColor;
        if (iconColor != null && !ConfigUtils.isBlank(iconColor))
            currentText.iconColor = iconColor;
        String textColor = currentText.textColor;
        textColor = ConfigUtils.isBlank(textColor) ? parentText.textColor
                : textColor;
        if (textColor != null && !ConfigUtils.isBlank(textColor))
            currentText.textColor = textColor;
        String backgroundColor = currentText.backgroundColor;
        backgroundColor = ConfigUtils.isBlank(backgroundColor) ? parentText.backgroundColor : backgroundColor;
        if (backgroundColor != null && !ConfigUtils.isBlank(backgroundColor))
            currentText.backgroundColor = backgroundColor;

        return currentText;
    }

    /**
     * Mutates and returns the parent instance. The child's color and text replace the parent's
     * whenever they are not blank.
     */
    public static TextStyle mergeTextStyle(TextStyle parentTextStyle, TextStyle childTextStyle) {
        // The argument order is reversed compared with the other merges: the parent comes first
        // and is the object that receives the child's values.
        String color = childTextStyle.color;
        if (color != null && !ConfigUtils.isBlank(color))
            parentTextStyle.color = color;
        if (!ConfigUtils.isBlank(childTextStyle.text))
            parentTextStyle.text = childTextStyle.text;
        String textAlignment = parentTextStyle.textAlignment;
        if (textAlignment != null && !ConfigUtils.isBlank(textAlignment))
            parentTextStyle.textAlignment = textAlignment;
        String textColor = parentTextStyle.textColor;
        if (textColor != null && !ConfigUtils.isBlank(textColor))
            parentTextStyle.textColor = textColor;
        FontProperty font = parentTextStyle.font;
        parentTextStyle.font = font;
        return parentTextStyle;
    }

    /**
     * Mutates and returns the parent instance. Only width and text are taken from the child, and
     * only when they are not blank.
     */
    public static BoxStyleProperty mergeBoxStyle(BoxStyleProperty parentBoxStyle, BoxStyleProperty childBoxStyle) {
        String borderRadius = parentBoxStyle.borderRadius;
        if (borderRadius != null && !ConfigUtils.isBlank(borderRadius))
            parentBoxStyle.borderRadius = borderRadius;
        String backgroundColor = parentBoxStyle.backgroundColor;
        if (backgroundColor != null && !ConfigUtils.isBlank(backgroundColor))
            parentBoxStyle.backgroundColor = backgroundColor;
        // width is read from the child through getWidth(), while text is read from the field
        // directly.
        String width = childBoxStyle.getWidth();
        if (width != null && !ConfigUtils.isBlank(width))
            parentBoxStyle.width = width;
        if (!ConfigUtils.isBlank(childBoxStyle.text))
            parentBoxStyle.text = childBoxStyle.text;
        FontProperty font = parentBoxStyle.font;
        parentBoxStyle.font = font;

        return parentBoxStyle;
    }

    /**
     * Mutates and returns currentToolbar. Both toolbars and both of their boxStyle objects must be
     * non-null.
     */
    public static CloseButtonStyle mergeToolbar(CloseButtonStyle currentToolbar, CloseButtonStyle parentToolbar) {
        BoxStyleProperty currentBoxStyle = currentToolbar.boxStyle, parentBoxStyle = parentToolbar.boxStyle;
        // mergeBoxStyleFields returns currentBoxStyle itself, so boxStyle and currentBoxStyle are
        // one object and the writes below land on the current toolbar's box.
        BoxStyleProperty boxStyle = mergeBoxStyleFields(currentBoxStyle, parentBoxStyle);
        // shadowColor is inherited only when ValueChecks.isValid rejects the current value and the
        // parent's is non-blank, which is a different test from the isBlank check used for the
        // other fields.
        if (!ValueChecks.isValid(currentBoxStyle.shadowColor) && !ConfigUtils.isBlank(parentBoxStyle.shadowColor))
            boxStyle.shadowColor = parentBoxStyle.shadowColor;
        String backgroundColor = currentBoxStyle.backgroundColor;
        backgroundColor = ConfigUtils.isBlank(backgroundColor) ? parentBoxStyle.backgroundColor
                : backgroundColor;
        if (backgroundColor != null && !ConfigUtils.isBlank(backgroundColor))
            boxStyle.backgroundColor = backgroundColor;
        currentToolbar.boxStyle = boxStyle;
        String title = currentToolbar.title;
        title = ConfigUtils.isBlank(title) ? parentToolbar.title : title;
        if (title != null && !ConfigUtils.isBlank(title))
            currentToolbar.title = title;
        // From here the parent's iconColor, label, color, iconTint and box width replace the
        // current values whenever the parent's are non-blank, so for these five the parent takes
        // precedence. Example: a current color of "#111111" with a parent color of "#222222" gives
        // "#222222".
        if (!ConfigUtils.isBlank(parentToolbar.iconColor))
            currentToolbar.iconColor = parentToolbar.iconColor;
        if (!ConfigUtils.isBlank(parentToolbar.label))
            currentToolbar.label = parentToolbar.label;
        if (!ConfigUtils.isBlank(parentToolbar.color))
            currentToolbar.color = parentToolbar.color;
        if (!ConfigUtils.isBlank(parentToolbar.iconTint))
            currentToolbar.iconTint = parentToolbar.iconTint;
        if (!ConfigUtils.isBlank(parentToolbar.boxStyle.getWidth()))
            currentToolbar.boxStyle.width = parentToolbar.boxStyle.getWidth();
        return currentToolbar;
    }

    /**
     * Only fontSize is inherited; fontName, fontTextStyle and typefaceKey stay as the current font
     * has them. Both fonts must be non-null. Example: a current fontSize of null with a parent
     * value of "14" gives "14", and a current "12" stays "12".
     */
    public static FontProperty mergeFont(FontProperty currentFont, FontProperty parentFont) {
        String fontSize = currentFont.fontSize;
        fontSize = ConfigUtils.isBlank(fontSize) ? parentFont.fontSize : fontSize;
        if (fontSize != null && !ConfigUtils.isBlank(fontSize))
            currentFont.fontSize = fontSize;
        return currentFont;
    }

    /**
     * Both styles and both of their fonts must be non-null; the current style is mutated and
     * returned.
     */
    public static TextStyle mergeTextStyleWithFont(TextStyle currentTextStyle, TextStyle parentTextStyle) {
        String textColor = currentTextStyle.textColor;
        textColor = ConfigUtils.isBlank(textColor) ? parentTextStyle.textColor : textColor;
        if (textColor != null && !ConfigUtils.isBlank(textColor))
            currentTextStyle.textColor = textColor;

        currentTextStyle.font = mergeFont(currentTextStyle.font, parentTextStyle.font);
        return currentTextStyle;
    }

    /**
     * Merges the link's text style: alignment and textColor current-first, then the font size.
     * Both links and their linkTextProperty values must be non-null.
     */
    public static LinkProperty mergeLink(LinkProperty currentLink, LinkProperty parentLink) {
        TextStyle currentTextStyle = currentLink.linkTextProperty, parentTextStyle = parentLink.linkTextProperty;
        String textAlignment = currentTextStyle.textAlignment;
        textAlignment = ConfigUtils.isBlank(textAlignment) ? parentTextStyle.textAlignment : textAlignment;
        if (textAlignment != null && !ConfigUtils.isBlank(textAlignment))
            currentTextStyle.textAlignment = textAlignment;
        String textColor = currentTextStyle.textColor;
        textColor = ConfigUtils.isBlank(textColor) ? parentTextStyle.textColor : textColor;
        if (textColor != null && !ConfigUtils.isBlank(textColor))
            currentTextStyle.textColor = textColor;

        currentTextStyle.font = mergeFont(currentTextStyle.font, parentTextStyle.font);

        currentLink.linkTextProperty = currentTextStyle;
        return currentLink;
    }

    /**
     * With a null theme this is exactly mergeLink. Otherwise the text color is chosen in the order
     * current, then theme.linkColor, then parent. Example: a current "" with linkColor "#0066CC"
     * and a parent "#000000" gives "#0066CC"; with a blank linkColor the else branch falls back to
     * "#000000".
     */
    public static LinkProperty mergeLinkWithTheme(LinkProperty currentLink, LinkProperty parentLink, ConsentInfo theme) {
        if (theme == null)
            return mergeLink(currentLink, parentLink);
        else {
            TextStyle currentTextStyle = currentLink.linkTextProperty, parentTextStyle = parentLink.linkTextProperty;
            String textAlignment = currentTextStyle.textAlignment;
            textAlignment = ConfigUtils.isBlank(textAlignment) ? parentTextStyle.textAlignment : textAlignment;
            if (textAlignment != null && !ConfigUtils.isBlank(textAlignment))
                currentTextStyle.textAlignment = textAlignment;
            String textColor = currentTextStyle.textColor, linkColor = theme.linkColor;
            textColor = ConfigUtils.isBlank(textColor) ? linkColor : textColor;
            if (textColor != null && !ConfigUtils.isBlank(textColor))
                currentTextStyle.textColor = textColor;
            else {
                textColor = parentTextStyle.textColor;
                if (textColor != null && !ConfigUtils.isBlank(textColor))
                    currentTextStyle.textColor = textColor;
            }

            // Alignment and font follow the same rules as mergeLink; only the text color differs.
            currentTextStyle.font = mergeFont(currentTextStyle.font, parentTextStyle.font);

            currentLink.linkTextProperty = currentTextStyle;
            return currentLink;
        }
    }

    /**
     * The url is read through getUrlOrNull on both sides but written to the url field; show is a
     * String and is merged like the colors.
     */
    public static LogoProperty mergeLogo(LogoProperty currentLogo, LogoProperty parentLogo) {
        String logoUrl = currentLogo.getUrlOrNull();
        logoUrl = ConfigUtils.isBlank(logoUrl) ? parentLogo.getUrlOrNull() : logoUrl;
        if (logoUrl != null && !ConfigUtils.isBlank(logoUrl))
            currentLogo.url = logoUrl;
        String show = currentLogo.show;
        show = ConfigUtils.isBlank(show) ? parentLogo.show : show;
        if (show != null && !ConfigUtils.isBlank(show))
            currentLogo.show = show;
        return currentLogo;
    }

    /**
     * Mutates and returns navigation. For each of menuStyle, focusStyle and activeStyle, the
     * default color is applied only when the style's own color is blank and the default is not,
     * and the style is then marked visible. navigation, its three styles and its logo must be
     * non-null.
     */
    public static NavigationProperty applyDefaults(DefaultValuesProperty defaults, NavigationProperty navigation) {
        TextStyle modifiedMenuStyle = navigation.menuStyle;
        if (ConfigUtils.isBlank(modifiedMenuStyle.color) && !ConfigUtils.isBlank(defaults.defaultColor)) {
            modifiedMenuStyle.color = defaults.defaultColor;
            // visible is a String field, so the flag is stored as the text "true".
            modifiedMenuStyle.visible = String.valueOf(true);
            navigation.menuStyle = modifiedMenuStyle;
        }
        TextStyle modifiedFocusStyle = navigation.focusStyle;
        if (ConfigUtils.isBlank(modifiedFocusStyle.color) && !ConfigUtils.isBlank(defaults.defaultAccentColor)) {
            modifiedFocusStyle.color = defaults.defaultAccentColor;
            modifiedFocusStyle.visible = String.valueOf(true);
            navigation.focusStyle = modifiedFocusStyle;
        }
        TextStyle modifiedActiveStyle = navigation.activeStyle;
        if (ConfigUtils.isBlank(modifiedActiveStyle.color) && !ConfigUtils.isBlank(defaults.defaultHighlightColor)) {
            modifiedActiveStyle.color = defaults.defaultHighlightColor;
            modifiedActiveStyle.visible = String.valueOf(true);
            navigation.activeStyle = modifiedActiveStyle;
        }
        LogoProperty modifiedLogo = navigation.logo;
        // The logo url is filled from defaultLogoUrl only when the current url is blank.
        if (ConfigUtils.isBlank(modifiedLogo.getUrlOrNull()) && !ConfigUtils.isBlank(defaults.defaultLogoUrl)) {
            modifiedLogo.url = defaults.defaultLogoUrl;
            navigation.logo = modifiedLogo;
        }
        // Unlike the styles and the logo, the title is replaced whenever defaultTitle is
        // non-blank, even if navigation already has a title.
        String modifiedTitle = defaults.defaultTitle;
        if (!ConfigUtils.isBlank(modifiedTitle))
            navigation.title = modifiedTitle;
        return navigation;
    }

    /**
     * A null currentPage returns parentPage unchanged. Otherwise parentPage must be non-null.
     */
    public static FilterUiConfig mergePage(FilterUiConfig currentPage, FilterUiConfig parentPage) {
        if (currentPage == null)
            return parentPage;
        // backgroundColor and lineBreakColor use the usual current-first guard.
        String backgroundColor = currentPage.backgroundColor;
        backgroundColor = ConfigUtils.isBlank(backgroundColor) ? parentPage.backgroundColor : backgroundColor;
        if (backgroundColor != null && !ConfigUtils.isBlank(backgroundColor))
            currentPage.backgroundColor = backgroundColor;
        String lineBreakColor = currentPage.lineBreakColor;
        lineBreakColor = ConfigUtils.isBlank(lineBreakColor) ? parentPage.lineBreakColor : lineBreakColor;
        if (lineBreakColor != null && !ConfigUtils.isBlank(lineBreakColor))
            currentPage.lineBreakColor = lineBreakColor;

        // summaryTitle, summaryDescription and navItem go through mergeTextProperty, so their
        // styling is inherited but not any text they hold.
        currentPage.summaryTitle = mergeTextProperty(currentPage.summaryTitle, parentPage.summaryTitle);

        currentPage.summaryDescription = mergeTextProperty(currentPage.summaryDescription, parentPage.summaryDescription);

        currentPage.navItem = mergeTextProperty(currentPage.navItem, parentPage.navItem);

        // applyFilter inherits only the fields that mergeBoxStyleFields covers.
        currentPage.applyFilter = mergeBoxStyleFields(currentPage.applyFilter, parentPage.applyFilter);

        currentPage.allowAllToggleText = mergeTextStyleWithFont(currentPage.allowAllToggleText, parentPage.allowAllToggleText);

        // filterOnColor is resolved here but assigned after filterOffColor and selectionColor. A
        // NullPointerException from those leaves filterOnColor untouched while earlier fields are
        // already merged.
        String filterOnColor = currentPage.filterOnColor;
        filterOnColor = ConfigUtils.isBlank(filterOnColor) ? parentPage.filterOnColor : filterOnColor;
        String filterOffColor = currentPage.filterOffColor;
        filterOffColor = ConfigUtils.isBlank(filterOffColor) ? parentPage.filterOffColor : filterOffColor;
        // As with the other requireNonNull calls, a blank but non-null parent value is accepted
        // and written.
        filterOffColor = Objects.requireNonNull(filterOffColor);
        currentPage.filterOffColor = filterOffColor;
        String selectionColor = currentPage.selectionColor;
        selectionColor = ConfigUtils.isBlank(selectionColor) ? parentPage.selectionColor : selectionColor;
        selectionColor = Objects.requireNonNull(selectionColor);
        currentPage.selectionColor = selectionColor;
        if (filterOnColor != null && !ConfigUtils.isBlank(filterOnColor))
            currentPage.filterOnColor = filterOnColor;
        // searchBar and sdkItem are merged last, so they stay unmerged if either requireNonNull
        // above throws.
        currentPage.searchBar = mergeTextFieldProperty(currentPage.searchBar, parentPage.searchBar);
        currentPage.sdkItem = mergeTextProperty(currentPage.sdkItem, parentPage.sdkItem);

        return currentPage;
    }

    /**
     * Both arguments and their fonts must be non-null. Only borderRadius, backgroundColor,
     * textColor, elevation and fontSize are inherited.
     */
    public static BoxStyleProperty mergeBoxStyleFields(BoxStyleProperty currentBoxStyle, BoxStyleProperty parentBoxStyle) {
        // Example: a current borderRadius of null with a parent value of "8" gives "8"; a current
        // "4" stays "4".
        String borderRadius = currentBoxStyle.borderRadius;
        borderRadius = ConfigUtils.isBlank(borderRadius) ? parentBoxStyle.borderRadius : borderRadius;
        if (borderRadius != null && !ConfigUtils.isBlank(borderRadius))
            currentBoxStyle.borderRadius = borderRadius;
        String backgroundColor = currentBoxStyle.backgroundColor;
        backgroundColor = ConfigUtils.isBlank(backgroundColor) ? parentBoxStyle.backgroundColor
                : backgroundColor;
        if (backgroundColor != null && !ConfigUtils.isBlank(backgroundColor))
            currentBoxStyle.backgroundColor = backgroundColor;
        // textColor is read through getTextColor() on both sides but written to the field
        // directly.
        String textColor = currentBoxStyle.getTextColor();
        textColor = ConfigUtils.isBlank(textColor) ? parentBoxStyle.getTextColor() : textColor;
        if (textColor != null && !ConfigUtils.isBlank(textColor))
            currentBoxStyle.textColor = textColor;
        String elevation = currentBoxStyle.elevation;
        elevation = ConfigUtils.isBlank(elevation) ? parentBoxStyle.elevation : elevation;
        if (elevation != null && !ConfigUtils.isBlank(elevation))
            currentBoxStyle.elevation = elevation;

        // The font merge adds only fontSize to the inherited set.
        currentBoxStyle.font = mergeFont(currentBoxStyle.font, parentBoxStyle.font);
        return currentBoxStyle;
    }

    /**
     * Merges color, textAlignment, visible and textColor current-first, then the font size; the
     * text itself is not inherited. Both styles and both of their fonts must be non-null. Example:
     * a current visible of null with a parent value of "false" gives "false".
     */
    public static TextStyle mergeTextProperty(TextStyle currentText, TextStyle parentText) {
        String color = currentText.color;
        color = ConfigUtils.isBlank(color) ? parentText.color : color;
        if (color != null && !ConfigUtils.isBlank(color))
            currentText.color = color;
        String textAlignment = currentText.textAlignment;
        textAlignment = ConfigUtils.isBlank(textAlignment) ? parentText.textAlignment : textAlignment;
        if (textAlignment != null && !ConfigUtils.isBlank(textAlignment))
            currentText.textAlignment = textAlignment;
        String visible = currentText.visible;
        visible = ConfigUtils.isBlank(visible) ? parentText.visible : visible;
        if (visible != null && !ConfigUtils.isBlank(visible))
            currentText.visible = visible;

        String textColor = currentText.textColor;
        textColor = ConfigUtils.isBlank(textColor) ? parentText.textColor : textColor;
        if (textColor != null && !ConfigUtils.isBlank(textColor))
            currentText.textColor = textColor;

        currentText.font = mergeFont(currentText.font, parentText.font);
        return currentText;
    }

}
