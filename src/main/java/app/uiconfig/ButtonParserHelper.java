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

    /** The theme's savePreferencesButton for mode. */
    public static BoxStyleProperty parseSaveButton(int mode, JSONObject button) {
        return ThemeParser.parseSaveButton(mode, button);
    }

    /** A UI-config button's text style (font, alignment, colour). */
    public static TextStyle parseButtonText(JSONObject button) throws JSONException {
        return UiConfigReader.parseTextStyleProperty(button);
    }
}
