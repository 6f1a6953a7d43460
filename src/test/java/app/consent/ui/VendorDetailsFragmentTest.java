package app.consent.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norravia.realestate.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VendorDetailsFragmentTest {
    private static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    @Test
    public void purposesRenderAndTheDisclosureIsFetchedAndStored() throws Exception {
        try (ConsentSheetDriver sheet = new ConsentSheetDriver(0)) {
            sheet.tap(R.id.consentVendors);
            LinearLayout rows = sheet.screen().getView().findViewById(R.id.consentVendorRows);
            rows.getChildAt(0).performClick();
            ConsentSheetDriver.idle();
            VendorDetailsFragment details = (VendorDetailsFragment) sheet.screen();
            View root = details.getView();

            RecyclerView purposes = list(root, R.id.consentPurposes);
            assertEquals(4, purposes.getAdapter().getItemCount());
            View purpose = purposes.findViewHolderForAdapterPosition(2).itemView;
            assertEquals("Store and/or access information on a device",
                    ((TextView) purpose.findViewById(R.id.vendorPurposeName)).getText().toString());
            TextView link = purposes.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.vendorDetailLink);
            assertEquals(View.VISIBLE, link.getVisibility());
            assertEquals("Privacy notice", link.getText().toString());
            View legInt = list(root, R.id.consentLegIntPurposes).findViewHolderForAdapterPosition(2).itemView;
            assertEquals("Measure advertising performance",
                    ((TextView) legInt.findViewById(R.id.purposeItemText)).getText().toString());
            View feature = list(root, R.id.consentFeatures).findViewHolderForAdapterPosition(0).itemView;
            assertEquals(View.GONE, feature.findViewById(R.id.purposeItemDivider).getVisibility());

            ConsentSheetDriver.await(() -> details.disclosureState == 1);
            JSONObject disclosure = details.vendorModel.disclosureData.getJSONArray("disclosures").getJSONObject(0);
            assertEquals("nw_id", disclosure.getString("identifier"));
            assertEquals("Store and/or access information on a device", disclosure.getJSONArray("purposeNames").getString(0));
        }
    }

    @Test
    public void anUnreadableDisclosureLeavesTheStateUnset() throws Exception {
        VendorDetailsFragment details = new VendorDetailsFragment();
        details.vendorModel = new VendorDetailsFragment.VendorModel(new JSONObject());
        new VendorDisclosureCallback(details).parseVendorResponse(retrofit2.Response.success("<html>busy</html>"));
        assertEquals(0, details.disclosureState);
        assertEquals(null, details.vendorModel.disclosureData);
    }
}
