package app.uiconfig;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.consent.ExceptionMessageLogger;
import prefs.AppPreferences;
import util.StringUtils2;

/**
 * Reads the consent SDK's own theme JSON (app-config preferences, key OTT_THEME_JSON) and builds
 * each screen's default styles from it. Every colour has a light key and a key ending in "Dark";
 * mode 11 picks the dark one, with no fallback to the light one (StringFallback).
 */
public final class ThemeParser {
    public static final String THEME_JSON_KEY = "OTT_THEME_JSON";

    public final Context context;
    public final int themeMode;

    /** The mode follows the device: 11 (dark) in night mode, else 0 (light). */
    public ThemeParser(Context context) {
        this(context, StringUtils2.isDarkTheme(context) ? 11 : 0);
    }

    public ThemeParser(Context context, int themeMode) {
        this.context = context;
        this.themeMode = themeMode;
    }

    /** The stored theme JSON; an empty object when none or a malformed one is stored. */
    public JSONObject getThemeJson() {
        String json = new AppPreferences(context).getPreferences().getString(THEME_JSON_KEY, "");
        try {
            return StringUtils2.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            ExceptionMessageLogger.logExceptionMessage(e, new StringBuilder("error while reading theme json, err: "), "OneTrust", 6);
            return new JSONObject();
        }
    }

    private static JSONObject child(JSONObject json, String key) {
        JSONObject child = json.optJSONObject(key);
        return child == null ? new JSONObject() : child;
    }

    private static String color(JSONObject json, int mode, String key) {
        return StringFallback.selectNonEmpty(json.optString(key), mode, json.optString(key + "Dark"));
    }

    /** The preference centre's defaults, or null when no theme JSON is stored. */
    public PreferenceCenterTheme parsePreferenceCenterTheme(int mode) {
        JSONObject json = getThemeJson();
        if (json.length() == 0)
            return null;
        JSONObject general = child(json, "general"), summary = child(json, "summary"), listItem = child(json, "purposeListItem"),
                links = child(json, "links"), buttons = child(json, "buttons");
        PreferenceCenterTheme theme = new PreferenceCenterTheme();
        theme.backgroundColor = color(general, mode, "backgroundColor");
        theme.lineBreakColor = color(general, mode, "lineBreakColor");
        theme.toggleThumbColorOn = color(general, mode, "toggleActiveColor");
        theme.toggleThumbColorOff = color(general, mode, "toggleInactiveColor");
        theme.accentColor = color(general, mode, "accentColor");
        theme.rightChevronColor = color(listItem, mode, "titleTextColor");
        theme.showPcButton = general.optBoolean("showPcButton", true);
        theme.showPoweredBy = general.optBoolean("showOTLogo");
        theme.showMultiLanguage = general.optBoolean("showMultiLanguage");
        theme.logoOnPc.url = general.optString("logoUrl");
        theme.logoOnPc.show = String.valueOf(general.optBoolean("showLogo", true));
        JSONObject title = child(summary, "title"), description = child(summary, "description");
        theme.summaryLabel = title.optString("text");
        theme.summaryTitle = parseTextStyle(title, mode, "textColor", "textColorDark", "fontSize");
        theme.summaryTitleAlt = parseTextStyle(title, mode, "textColor", "textColorDark", "fontSize");
        theme.summaryTitleAlt2 = parseTextStyle(title, mode, "textColor", "textColorDark", "fontSize");
        theme.summaryTitleAlt3 = parseTextStyle(title, mode, "textColor", "textColorDark", "fontSize");
        theme.summaryDescription = parseTextStyle(description, mode, "textColor", "textColorDark", "fontSize");
        theme.summaryDescriptionAlt = parseTextStyle(description, mode, "textColor", "textColorDark", "fontSize");
        theme.purposesTitle = parseTextStyle(listItem, mode, "titleTextColor", "titleTextColorDark", "titleFontSize");
        theme.purposesTitleAlt = parseTextStyle(listItem, mode, "titleTextColor", "titleTextColorDark", "titleFontSize");
        theme.purposesAlwaysActiveStatus = parseFullTextStyle(mode, listItem);
        theme.purposesDescription = parseListItemText(mode, listItem);
        theme.purposesLabelText = parseListItemText(mode, listItem);
        theme.purposesDescriptionText = parseListItemText(mode, listItem);
        theme.policyLink = parseLinkProperty(mode, child(links, "policyLink"), true);
        theme.vendorList = parseLinkProperty(mode, child(links, "vendorListLink"), false);
        theme.legalLink = parseLinkProperty(mode, child(links, "legalLink"), true);
        theme.acceptAll = ButtonParserHelper.parseSaveButton(mode, child(buttons, "acceptAllButton"));
        theme.rejectAll = ButtonParserHelper.parseSaveButton(mode, child(buttons, "rejectAllButton"));
        theme.confirmMyChoice = ButtonParserHelper.parseSaveButton(mode, child(buttons, "savePreferencesButton"));
        theme.acceptLabel = theme.acceptAll.text;
        theme.rejectLabel = theme.rejectAll.text;
        theme.closeButton.color = color(general, mode, "closeButtonColor");
        theme.closeButton.boxStyle = ButtonParserHelper.parseSaveButton(mode, child(buttons, "closeButton"));
        theme.backButtonColor = theme.summaryDescription.textColor;
        return theme;
    }

    /** The vendor list's defaults; never null. */
    public VendorListTheme parseComponentTheme(int mode) {
        JSONObject json = getThemeJson();
        JSONObject general = child(json, "general"), listItem = child(json, "purposeListItem"),
                vendorGeneral = child(child(json, "vendorList"), "general"), filter = child(vendorGeneral, "filter"),
                save = child(child(json, "buttons"), "savePreferencesButton");
        VendorListTheme theme = new VendorListTheme();
        theme.backgroundColor = color(general, mode, "backgroundColor");
        theme.lineBreakColor = color(general, mode, "lineBreakColor");
        theme.toggleThumbColorOn = color(general, mode, "toggleActiveColor");
        theme.toggleThumbColorOff = color(general, mode, "toggleInactiveColor");
        theme.filterOffColor = color(filter, mode, "color");
        theme.filterOnColor = color(filter, mode, "onColor");
        theme.filterSelectionColor = theme.backButtonColor = theme.rightChevronColor = color(listItem, mode, "titleTextColor");
        theme.searchBar = parseSearchBar(mode, child(vendorGeneral, "searchBar"));
        theme.title = parseTextStyle(child(child(json, "summary"), "title"), mode, "textColor", "textColorDark", "fontSize");
        theme.filterNavText = parseTextStyle(listItem, mode, "titleTextColor", "titleTextColorDark", "titleFontSize");
        theme.filterItemTitle = parseTextStyle(listItem, mode, "titleTextColor", "titleTextColorDark", "titleFontSize");
        theme.allowAllToggleText = parseListItemText(mode, listItem);
        theme.applyFilter = ButtonParserHelper.parseSaveButton(mode, save);
        theme.confirmMyChoices = ButtonParserHelper.parseSaveButton(mode, save);
        return theme;
    }

    /** Text colour (light or dark key) and font size from one object. */
    public static TextStyle parseTextStyle(JSONObject json, int mode, String colorKey, String colorDarkKey, String fontSizeKey) {
        TextStyle style = new TextStyle();
        style.textColor = StringFallback.selectNonEmpty(json.optString(colorKey), mode, json.optString(colorDarkKey));
        style.font = parseFont(json, fontSizeKey);
        style.textAlignment = json.optString("textAlignment", null);
        return style;
    }

    /** A list item's title style with its label, such as the "always active" status. */
    public static TextStyle parseFullTextStyle(int mode, JSONObject listItem) {
        TextStyle style = parseTextStyle(listItem, mode, "titleTextColor", "titleTextColorDark", "titleFontSize");
        style.text = listItem.optString("alwaysActiveText", null);
        return style;
    }

    /** A list item's description style. */
    public static TextStyle parseListItemText(int mode, JSONObject listItem) {
        return parseTextStyle(listItem, mode, "descriptionTextColor", "descriptionTextColorDark", "descriptionFontSize");
    }

    /** A link's style and text; its url only when withUrl. */
    public static LinkProperty parseLinkProperty(int mode, JSONObject link, boolean withUrl) {
        LinkProperty property = new LinkProperty();
        property.linkTextProperty = parseTextStyle(link, mode, "textColor", "textColorDark", "fontSize");
        property.linkTextProperty.text = link.optString("text", null);
        property.linkTextProperty.contentDescription = link.optString("contentDescription", null);
        if (withUrl)
            property.url = link.optString("url");
        return property;
    }

    public static TextFieldProperty parseSearchBar(int mode, JSONObject searchBar) {
        TextFieldProperty field = new TextFieldProperty();
        field.backgroundColor = color(searchBar, mode, "backgroundColor");
        field.textColor = color(searchBar, mode, "textColor");
        field.placeholderTextColor = color(searchBar, mode, "placeholderTextColor");
        field.iconColor = color(searchBar, mode, "iconColor");
        field.clearButtonColor = color(searchBar, mode, "clearButtonColor");
        field.borderColor = color(searchBar, mode, "borderColor");
        field.borderWidth = searchBar.optString("borderWidth", null);
        field.borderRadius = searchBar.optString("borderRadius", null);
        return field;
    }

    /** A font with the size under fontSizeKey; absent keys stay null. */
    public static FontProperty parseFont(JSONObject json, String fontSizeKey) {
        FontProperty font = new FontProperty();
        font.fontSize = json.optString(fontSizeKey, null);
        font.fontName = json.optString("fontName", null);
        return font;
    }
}
