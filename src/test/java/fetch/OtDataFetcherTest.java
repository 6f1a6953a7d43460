package fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import consentserver.ConsentServer;
import storage.OtPreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class OtDataFetcherTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = new OtPreferenceStore(context).getPreferences();

    @After
    public void clearSetting() {
        System.clearProperty("consent.server");
    }

    @Test
    public void fetchesAndStoresPreferencesBannerAndVendors() throws Exception {
        prefs.edit().putString("OTT_DOMAIN", "app-42").putString("OTT_LANG_CODE", "de")
                .putString("OTT_COUNTRY_CODE", "DE").apply();
        try (ConsentServer server = ConsentServer.startForApp()) {
            OtDataFetcher fetcher = new OtDataFetcher(context);
            String pc = fetcher.fetchPreferences().getString("PC");
            assertEquals(4, new JSONObject(pc).getJSONArray("Groups").length());
            assertEquals(pc, prefs.getString("OTT_PC_DATA", ""));
            assertEquals("app-42", server.lastHeaders.getFirst("OT-App-Id"));
            assertEquals("de", server.lastHeaders.getFirst("OT-Language"));
            assertEquals("DE", server.lastHeaders.getFirst("OT-Country-Code"));
            assertEquals("202409.1.0", server.lastHeaders.getFirst("OT-SDK-Version"));
            String banner = fetcher.fetchBanner().getString("BANNER");
            assertEquals("Your privacy", new JSONObject(banner).getString("BannerTitle"));
            assertEquals(banner, prefs.getString("OTT_BANNER_DATA", ""));
            String vendors = fetcher.fetchVendors().getString("VL");
            assertTrue(new JSONObject(vendors).getJSONObject("vendors").has("1"));
            assertEquals(vendors, prefs.getString("OTT_CMP_VL_DATA", ""));
        }
    }

    @Test
    public void aFailedFetchStoresTheErrorMark() throws Exception {
        prefs.edit().putString("OTT_PC_DATA", "{}").apply();
        ConsentServer.startForApp().close();
        OtDataFetcher fetcher = new OtDataFetcher(context);
        assertEquals("error", fetcher.fetchPreferences().getString("PC"));
        assertEquals("error", prefs.getString("OTT_PC_DATA", ""));
        try (ConsentServer server = new ConsentServer(0)) {
            System.setProperty("consent.server", server.url() + "/missing");
            assertEquals("error", fetcher.fetchVendors().getString("VL"));
            assertEquals("error", prefs.getString("OTT_CMP_VL_DATA", ""));
        }
    }
}
