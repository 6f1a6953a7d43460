package app.uiconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class UiConfigReaderTest {

    static void store(Context context, String key, String json) {
        new AppPreferences(context).getPreferences().edit().putString(key, json).commit();
    }

    @Test
    public void readsTheHostUiConfigAndParsesItsParts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        store(context, "OTT_UX_PARAMS_JSON", "{\"UIConfig\":{\"globalTheme\":{\"linkColor\":\"#0000FF\",\"shouldShowlinkUnderline\":true},"
                + "\"button\":{\"backgroundColor\":\"#111111\",\"borderRadius\":\"4\",\"fontSize\":\"14\",\"fontTextStyle\":1},"
                + "\"searchBar\":{\"iconColor\":\"#222222\",\"typeFaceKey\":\"serif\"},"
                + "\"link\":{\"textColor\":\"#333333\",\"textAlignment\":\"center\",\"fontName\":\"mono\"}}}");
        UiConfigReader reader = new UiConfigReader(context);
        JSONObject ui = reader.getUiConfig();

        ConsentInfo global = reader.getGlobalTheme();
        assertEquals("#0000FF", global.linkColor);
        assertTrue(global.shouldShowLinkUnderline);
        BoxStyleProperty box = UiConfigReader.parseBoxStyle(ui.getJSONObject("button"));
        assertEquals("#111111", box.backgroundColor);
        assertEquals("4", box.borderRadius);
        assertEquals("14", box.font.fontSize);
        assertEquals(1, box.font.fontTextStyle);
        TextFieldProperty field = UiConfigReader.parseTextFieldProperty(ui.getJSONObject("searchBar"));
        assertEquals("#222222", field.iconColor);
        assertEquals("serif", field.textStyle.font.typefaceKey);
        TextStyle link = UiConfigReader.parseLinkProperty(ui.getJSONObject("link")).linkTextProperty;
        assertEquals("#333333", link.textColor);
        assertEquals("center", link.textAlignment);
        assertEquals("mono", link.font.fontName);
    }

    @Test
    public void noStoredConfigGivesNoUiConfigAndNoGlobalTheme() throws Exception {
        UiConfigReader reader = new UiConfigReader(RuntimeEnvironment.getApplication());
        assertNull(reader.getUiConfig());
        assertNull(reader.getGlobalTheme());
    }
}
