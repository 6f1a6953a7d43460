package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.OtPreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class RejectAllParserTest {
    private final OtPreferenceStore store = new OtPreferenceStore(RuntimeEnvironment.getApplication());
    private final SharedPreferences prefs = store.getPreferences();

    @Test
    public void storesTheRejectAllTypeOrItsDefault() throws Exception {
        new RejectAllParser(store).parseRejectAllType(new JSONObject("{\"general\":{\"objectToLI\":\"RejectAll\"}}"));
        assertEquals("RejectAll", prefs.getString("OT_SDK_REJECT_ALL_TYPE", ""));
        new RejectAllParser(store).parseRejectAllType(new JSONObject("{\"general\":{\"objectToLI\":\"\"}}"));
        assertEquals("ObjectToLI", prefs.getString("OT_SDK_REJECT_ALL_TYPE", ""));
    }

    @Test
    public void aMalformedSectionStoresNothing() throws Exception {
        new RejectAllParser(store).parseRejectAllType(new JSONObject("{\"general\":\"none\"}"));
        assertFalse(prefs.contains("OT_SDK_REJECT_ALL_TYPE"));
    }
}
