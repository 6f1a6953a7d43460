package app.consent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.norravia.realestate.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import storage.OtPreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class ConsentBottomSheetFragmentTest {
    @Test
    public void bannerAllowAllSavesConsentAndSendsItsEvents() throws Exception {
        try (ConsentSheetDriver sheet = new ConsentSheetDriver(0)) {
            assertTrue(sheet.screen() instanceof BannerFragment);
            assertEquals("Your privacy", ((TextView) sheet.screen().getView().findViewById(R.id.consentTitle)).getText().toString());
            sheet.tap(R.id.consentAllowAll);
            ConsentSheetDriver.await(() -> sheet.activity.events.size() == 2);
            assertEquals(Arrays.asList(3, 17), sheet.eventTypes());
            assertEquals("Banner - Allow All", sheet.activity.events.get(1).source);
            JSONObject status = new JSONObject(new OtPreferenceStore(sheet.activity).getPreferences().getString("OTT_CONSENT_STATUS", ""));
            assertEquals(1, status.getInt("C0002"));
            assertEquals(1, status.getInt("IABV2_1"));
            assertFalse(sheet.activity.sheet.isAdded());
        }
    }

    @Test
    public void rejectAllFromThePreferenceCentreKeepsAlwaysActiveGroups() throws Exception {
        try (ConsentSheetDriver sheet = new ConsentSheetDriver(0)) {
            sheet.tap(R.id.consentSettings);
            assertTrue(sheet.screen() instanceof PreferenceCenterFragment);
            sheet.tap(R.id.consentRejectAll);
            ConsentSheetDriver.await(() -> sheet.activity.events.size() == 2);
            assertEquals(Arrays.asList(9, 17), sheet.eventTypes());
            JSONObject status = new JSONObject(new OtPreferenceStore(sheet.activity).getPreferences().getString("OTT_CONSENT_STATUS", ""));
            assertEquals(1, status.getInt("C0001"));
            assertEquals(0, status.getInt("C0002"));
        }
    }

    @Test
    public void vendorListsOpenAndBackStepsToTheScreenBefore() throws Exception {
        try (ConsentSheetDriver sheet = new ConsentSheetDriver(0)) {
            sheet.tap(R.id.consentVendors);
            VendorListFragment list = (VendorListFragment) sheet.screen();
            assertEquals("iab", list.vendorListMode);
            assertEquals(3, sheet.activity.sheet.screenState);
            sheet.tap(R.id.consentClose);
            assertTrue(sheet.screen() instanceof BannerFragment);
            assertEquals(Arrays.asList(12, 13), sheet.eventTypes());
            assertTrue(sheet.activity.sheet.isAdded());

            sheet.tap(R.id.consentSettings);
            sheet.tap(R.id.consentGoogleVendors);
            assertEquals("google", ((VendorListFragment) sheet.screen()).vendorListMode);
            sheet.tap(R.id.consentClose);
            assertTrue(sheet.screen() instanceof PreferenceCenterFragment);
            assertEquals(1, sheet.activity.sheet.screenState);
        }
    }

    @Test
    public void closingTheStartScreenEndsTheSheet() throws Exception {
        try (ConsentSheetDriver sheet = new ConsentSheetDriver(1)) {
            assertTrue(sheet.screen() instanceof PreferenceCenterFragment);
            sheet.tap(R.id.consentClose);
            assertEquals(Arrays.asList(6, 17), sheet.eventTypes());
            assertEquals("Preference Center - Close", sheet.activity.events.get(1).source);
            assertFalse(sheet.activity.sheet.isAdded());
        }
        try (ConsentSheetDriver sheet = new ConsentSheetDriver(0)) {
            sheet.activity.sheet.onButtonClicked(23);
            ConsentSheetDriver.idle();
            assertEquals(Arrays.asList(2), sheet.eventTypes());
            assertTrue(sheet.screen() instanceof BannerFragment);
            assertTrue(sheet.activity.sheet.isAdded());
        }
    }
}
