/*
 * Loads a JSON UI configuration stored in app preferences and builds theme objects from parts of
 * it. The constructor parses the stored string once into config, which getUiConfig and
 * getGlobalTheme then read. Each static parse method builds a fresh property object from whatever
 * keys a given JSONObject holds and leaves absent keys at their initial values.
 */
package app.uiconfig;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.AppPreferences;
import util.ConfigUtils;

public final class UiConfigReader {
    /**
     * Starts as an empty object so that lookups still work when nothing is stored.
     */
    public JSONObject config = new JSONObject();

    public UiConfigReader(Context context) {
        try {
            // An absent preference yields "", which the blank check below skips, so config stays
            // empty.
            final String uiConfig =
                    new AppPreferences(context).getPreferences().getString("OTT_UX_PARAMS_JSON", "");
            if (!ConfigUtils.isBlank(uiConfig)) {
                config = new JSONObject(uiConfig);
            }
        } catch (Throwable t) {
            // Any failure, including a JSONException from a malformed stored string, escapes
            // unchecked even though the constructor declares no exceptions.
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns null when config has no "UIConfig" key; getJSONObject throws JSONException when the
     * key is present but its value is not an object.
     */
    public final JSONObject getUiConfig() throws JSONException {
        JSONObject uiConfig;
        if (config.has("UIConfig")) {
            uiConfig = config.getJSONObject("UIConfig");
        } else {
            uiConfig = null;
        }
        return uiConfig;
    }

    public static BoxStyleProperty parseBoxStyle(JSONObject theme) throws JSONException {
        BoxStyleProperty boxStyle = new BoxStyleProperty();
        // The font keys are read from the same object as the box keys, not from a nested object.
        boxStyle.font = parseFontProperty(theme);
        if (theme.has("backgroundColor"))
            boxStyle.backgroundColor = theme.getString("backgroundColor");
        if (theme.has("textColor"))
            boxStyle.textColor = theme.getString("textColor");
        if (theme.has("borderColor"))
            boxStyle.borderColor = theme.getString("borderColor");
        if (theme.has("borderWidth"))
            boxStyle.borderWidth = theme.getString("borderWidth");
        if (theme.has("borderRadius"))
            boxStyle.borderRadius = theme.getString("borderRadius");
        return boxStyle;
    }

    public static FontProperty parseFontProperty(JSONObject json) throws JSONException {
        FontProperty fontProperty = new FontProperty();
        if (json.has("fontName")) {
            fontProperty.fontName = json.getString("fontName");
        }
        if (json.has("fontSize")) {
            fontProperty.fontSize = json.getString("fontSize");
        }
        if (json.has("fontTextStyle")) {
            // fontTextStyle is read with getInt, unlike the other font keys, which are read as
            // strings.
            fontProperty.fontTextStyle = json.getInt("fontTextStyle");
        }
        if (json.has("typeFaceKey")) {
            // The JSON key "typeFaceKey" fills the field typefaceKey.
            fontProperty.typefaceKey = json.getString("typeFaceKey");
        }
        return fontProperty;
    }

    public static LinkProperty parseLinkProperty(JSONObject linkTheme) throws JSONException {
        LinkProperty linkProperty = new LinkProperty();
        linkProperty.linkTextProperty = parseTextStyleProperty(linkTheme);
        return linkProperty;
    }

    public static TextFieldProperty parseTextFieldProperty(JSONObject json) throws JSONException {
        TextFieldProperty textFieldProperty = new TextFieldProperty();

        if (json.has("backgroundColor"))
            textFieldProperty.backgroundColor = json.getString("backgroundColor");
        if (json.has("textColor"))
            textFieldProperty.textColor = json.getString("textColor");
        if (json.has("placeholderTextColor"))
            textFieldProperty.placeholderTextColor = json.getString("placeholderTextColor");
        if (json.has("iconColor"))
            textFieldProperty.iconColor = json.getString("iconColor");
        if (json.has("clearButtonColor"))
            textFieldProperty.clearButtonColor = json.getString("clearButtonColor");
        if (json.has("borderColor"))
            textFieldProperty.borderColor = json.getString("borderColor");
        if (json.has("borderWidth"))
            textFieldProperty.borderWidth = json.getString("borderWidth");
        if (json.has("borderRadius"))
            textFieldProperty.borderRadius = json.getString("borderRadius");
        // This writes through textStyle.font, so a new TextFieldProperty must already hold both.
        // Only the typeface key is read; other font keys are ignored here.
        if (json.has("typeFaceKey"))
            textFieldProperty.textStyle.font.typefaceKey = json.getString("typeFaceKey");
        return textFieldProperty;
    }

    public static TextStyle parseTextStyleProperty(JSONObject json) throws JSONException {
        TextStyle textStyle = new TextStyle();
        textStyle.font = parseFontProperty(json);

        if (json.has("textAlignment"))
            textStyle.textAlignment = json.getString("textAlignment");
        if (json.has("textColor"))
            textStyle.textColor = json.getString("textColor");
        return textStyle;
    }

    /**
     * Returns null when UIConfig or its globalTheme object is absent. Otherwise it returns a
     * ConsentInfo with only those of the two keys that are present filled in.
     */
    public final ConsentInfo getGlobalTheme() throws JSONException {
        JSONObject uiConfig = getUiConfig();
        JSONObject globalTheme;
        ConsentInfo globalThemeProperty = null;
        if (uiConfig != null && uiConfig.has("globalTheme"))
            globalTheme = uiConfig.getJSONObject("globalTheme");
        else globalTheme = null;
        if (globalTheme != null) {
            globalThemeProperty = new ConsentInfo();
            if (globalTheme.has("shouldShowlinkUnderline"))
                globalThemeProperty.shouldShowLinkUnderline = globalTheme.getBoolean("shouldShowlinkUnderline");
            if (globalTheme.has("linkColor"))
                globalThemeProperty.linkColor = globalTheme.getString("linkColor");
        }
        return globalThemeProperty;
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable is thrown
        // as is. Callers write throw sneakyThrow(t) so the compiler sees the statement end; no
        // value is ever returned.
        throw (T) thrown;
    }
}
