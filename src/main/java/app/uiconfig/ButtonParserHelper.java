package app.uiconfig;

import org.json.JSONException;
import org.json.JSONObject;

/** Parses the UC purposes screen's summary texts and its save button. */
public final class ButtonParserHelper {
    /** The theme summary's "title" or "description" style; an empty style when the key is absent. */
    public static TextStyle parseSummaryText(int mode, String key, JSONObject summary) {
        JSONObject text = summary.optJSONObject(key);
        return text == null ? new TextStyle() : ThemeParser.parseTextStyle(text, mode, "textColor", "textColorDark", "fontSize");
    }

    /** A button of the theme JSON (such as savePreferencesButton): colours for mode, radius, label and text style. */
    public static BoxStyleProperty parseSaveButton(int mode, JSONObject button) {
        BoxStyleProperty box = new BoxStyleProperty();
        box.backgroundColor = StringFallback.selectNonEmpty(button.optString("color"), mode, button.optString("colorDark"));
        box.textColor = StringFallback.selectNonEmpty(button.optString("textColor"), mode, button.optString("textColorDark"));
        box.borderRadius = button.optString("borderRadius", null);
        box.text = button.optString("text", null);
        box.font = ThemeParser.parseFont(button, "fontSize");
        box.textStyle = ThemeParser.parseTextStyle(button, mode, "textColor", "textColorDark", "fontSize");
        return box;
    }

    /** A UI-config button's text style (font, alignment, colour). */
    public static TextStyle parseButtonText(JSONObject button) throws JSONException {
        return UiConfigReader.parseTextStyleProperty(button);
    }
}
