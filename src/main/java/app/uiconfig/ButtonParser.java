package app.uiconfig;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** Holds the context whose default-user preferences hold the age-gate prompt; parses its buttons. */
public final class ButtonParser {
    public final Context context;

    public ButtonParser(Context context) {
        this.context = context;
    }

    /** A prompt button: its label is the prompt's value under key. */
    public static BoxStyleProperty parseButton(JSONObject prePrompt, String key) throws JSONException {
        BoxStyleProperty button = new BoxStyleProperty();
        button.text = prePrompt.getString(key);
        return button;
    }
}
