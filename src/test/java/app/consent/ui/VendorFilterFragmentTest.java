package app.consent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norravia.realestate.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import prefs.AppPreferences;
import ui.filter.VendorFilterFragment;

@RunWith(RobolectricTestRunner.class)
public class VendorFilterFragmentTest {
    private VendorFilterFragment openFilter(ConsentSheetDriver sheet) {
        sheet.tap(R.id.consentVendors);
        sheet.tap(R.id.consentFilter);
        return (VendorFilterFragment) sheet.screen().getChildFragmentManager().findFragmentByTag("OT_VENDOR_FILTER");
    }

    @Test
    public void themedFilterSheetAppliesAndClearsFilters() throws Exception {
        new AppPreferences(RuntimeEnvironment.getApplication()).getPreferences().edit()
                .putString("OTT_UX_PARAMS_JSON", "{\"UIConfig\":{\"vendorListTheme\":{\"backgroundColor\":\"#EEF2F7\"}}}").apply();
        try (ConsentSheetDriver sheet = new ConsentSheetDriver(0)) {
            VendorFilterFragment filter = openFilter(sheet);
            assertEquals(0xFFEEF2F7, ((ColorDrawable) filter.headerLayout.getBackground()).getColor());
            // the label comes from the preference-centre data, not one of its colours
            assertEquals("Apply filters", filter.applyButton.getText().toString());
            assertEquals("Clear filters", filter.clearFiltersText.getText().toString());
            RecyclerView list = filter.vendorsList;
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            assertEquals(2, list.getAdapter().getItemCount());
            ((CheckBox) list.findViewHolderForAdapterPosition(1).itemView).performClick();
            sheet.tap(filter.getView(), R.id.applyFilterButton);
            VendorListFragment vendors = (VendorListFragment) sheet.screen();
            assertEquals(Collections.singletonMap("IABV2_2", "Select basic ads"), vendors.purposes);
            LinearLayout rows = vendors.getView().findViewById(R.id.consentVendorRows);
            assertEquals(1, rows.getChildCount());

            filter = reopenFilter(sheet);
            sheet.tap(filter.getView(), R.id.clearFilterText);
            assertEquals(filter.defaultFilters, filter.selectedFilters);
            assertFalse(filter.isAdded());
            assertEquals(1, rows.getChildCount());
        }
    }

    private VendorFilterFragment reopenFilter(ConsentSheetDriver sheet) {
        sheet.tap(R.id.consentFilter);
        return (VendorFilterFragment) sheet.screen().getChildFragmentManager().findFragmentByTag("OT_VENDOR_FILTER");
    }

    @Test
    public void withoutPreferenceCentreDataTheSheetStaysUnstyled() throws Exception {
        try (ConsentSheetDriver sheet = new ConsentSheetDriver(0)) {
            sheet.server.close();
            new storage.OtPreferenceStore(sheet.activity).getPreferences().edit().putString("OTT_PC_DATA", "error").apply();
            VendorFilterFragment filter = openFilter(sheet);
            assertNull(filter.themeConfig);
            assertEquals(0, filter.adapter.getItemCount());
        }
    }
}
