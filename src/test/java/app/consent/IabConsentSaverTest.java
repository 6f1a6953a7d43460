package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.OtPreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class IabConsentSaverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences consent = new OtPreferenceStore(context).getPreferences();
    private final SharedPreferences iab = PreferenceManager.getDefaultSharedPreferences(context);

    private void syncGroup(boolean gpp) throws Exception {
        JSONObject tc = new JSONObject().put("cmpId", 28).put("tcString", "CPxyz").put("gdprApplies", true)
                .put("purpose", new JSONObject().put("consents", "1011").put("legitimateInterests", "01"))
                .put("vendor", new JSONObject().put("consents", "01"))
                .put("specialFeatureOptins", "1");
        JSONObject group = new JSONObject().put("tcStringV2Decoded", tc).put("gacString", "1~7.89");
        consent.edit().putString("OT_SYNC_GROUP_ID", "g1")
                .putString("OT_CONSENT_PROFILE_DATA", new JSONObject().put("fetch", new JSONObject()
                        .put("syncGroups", new JSONObject().put("g1", group))).toString())
                .putString("OT_VENDOR_CONFIG", "{\"UseGoogleVendors\":true}")
                .putString("OT_IAB_ACTIVE_VENDORLIST", "{\"2\":{\"id\":2,\"consent\":0}}")
                .putString("OT_MOBILE_DATA", gpp ? "{\"gppData\":{\"general\":{\"isEnabled\":true}}}" : "").apply();
    }

    @Test
    public void savesASyncGroupsConsentIntoTheIabKeys() throws Exception {
        syncGroup(false);
        new IabConsentSaver(context).saveSyncGroupConsent();
        assertEquals("CPxyz", iab.getString("IABTCF_TCString", ""));
        assertEquals(28, iab.getInt("IABTCF_CmpSdkID", 0));
        assertEquals(1, iab.getInt("IABTCF_gdprApplies", 0));
        assertEquals("1~7.89", iab.getString("IABTCF_AddtlConsent", ""));
        assertEquals(12, consent.getInt("OT_SHOW_SYNC_NOTIFICATION", 0));
        assertEquals(1, new JSONObject(consent.getString("OT_IAB_ACTIVE_VENDORLIST", "")).getJSONObject("2").getInt("consent"));
        JSONObject purposes = new JSONObject(consent.getString("OTT_IAB_CONSENTABLE_PURPOSES", ""));
        assertEquals(0, purposes.getJSONObject("purposes").getInt("2"));
        assertEquals(1, purposes.getJSONObject("purposes").getInt("3"));
        assertEquals(1, purposes.getJSONObject("purposeLegitimateInterests").getInt("2"));
        assertEquals(1, new JSONObject(consent.getString("OT_GOOGLE_VENDOR_CONSENTS", "")).getInt("89"));
    }

    @Test
    public void withGppTheGppKeysAreUsedAndAnUnchangedStringRaisesNoNotification() throws Exception {
        syncGroup(true);
        iab.edit().putString("IABGPP_2_String", "CPxyz").apply();
        new IabConsentSaver(context).saveSyncGroupConsent();
        assertEquals(28, iab.getInt("IABGPP_TCFEU2_CmpSdkID", 0));
        assertFalse(iab.contains("IABTCF_TCString"));
        assertFalse(consent.contains("OT_SHOW_SYNC_NOTIFICATION"));
    }

    @Test
    public void withoutASyncGroupNothingIsSaved() throws Exception {
        new IabConsentSaver(context).saveSyncGroupConsent();
        assertFalse(iab.contains("IABTCF_TCString"));
    }
}
