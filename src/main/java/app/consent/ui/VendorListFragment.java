package app.consent.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.norravia.realestate.app.R;
import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;
import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.onetrust.otpublishers.headless.Public.OTVendorUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import consent.PreferenceCenterParser;
import datastore.ConsentStore;
import model.ConsentData;
import ui.filter.VendorFilterFragment;

/**
 * The vendor list of the mode ("iab" or "google"): one button per vendor, which opens its details;
 * with purposes set, only the vendors that the chosen groups list (IabVendorsIds). Buttons: allow
 * all 31, reject all 32, confirm 33, filter (the vendor-list filter sheet), back 23.
 */
public class VendorListFragment extends Fragment implements VendorFilterFragment.FilterListener {
    public interface Listener {
        void onButtonClicked(int code);
    }

    public ConsentData consentData;
    public Listener listener;
    public OTPublishersHeadlessSDK sdk;
    public OTVendorUtils vendorUtils;
    public boolean backPressed;
    public HashMap purposes;
    public String vendorListMode;
    public OTConfiguration otConfiguration;
    private LinearLayout vendorRows;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.consent_vendor_list, container, false);
        vendorRows = view.findViewById(R.id.consentVendorRows);
        int[] buttons = {R.id.consentAllowAll, R.id.consentRejectAll, R.id.consentConfirm, R.id.consentClose};
        int[] codes = {31, 32, 33, 23};
        for (int i = 0; i < buttons.length; i++) {
            int code = codes[i];
            view.findViewById(buttons[i]).setOnClickListener(v -> listener.onButtonClicked(code));
        }
        view.findViewById(R.id.consentFilter).setOnClickListener(v -> showFilter());
        showVendors();
        return view;
    }

    private void showFilter() {
        VendorFilterFragment filter = new VendorFilterFragment();
        filter.sdk = sdk;
        filter.listener = this;
        filter.selectedFilters = purposes != null ? purposes : new HashMap<>();
        filter.defaultFilters = filter.selectedFilters;
        filter.otConfiguration = otConfiguration;
        filter.listType = vendorListMode;
        filter.show(getChildFragmentManager(), "OT_VENDOR_FILTER");
    }

    @Override
    public void onFiltersApplied(Map<String, String> filters) {
        purposes = new HashMap<>(filters);
        showVendors();
    }

    private void showVendors() {
        vendorRows.removeAllViews();
        try {
            JSONObject vendors = vendorUtils.getVendors(vendorListMode);
            for (Iterator<String> ids = vendors.keys(); ids.hasNext(); ) {
                JSONObject vendor = vendors.getJSONObject(ids.next());
                if (purposes == null || purposes.isEmpty() || chosen(vendor.optInt("id"))) {
                    Button row = new Button(getContext());
                    row.setText(vendor.optString("name"));
                    row.setOnClickListener(v -> showDetails(vendor));
                    vendorRows.addView(row);
                }
            }
        } catch (JSONException e) {
            OTLogger.a("Consent", Log.ERROR, "no vendor list: " + e.getMessage());
        }
    }

    /** Whether a chosen group lists the vendor. */
    private boolean chosen(int vendorId) {
        JSONArray groups = PreferenceCenterParser.parseVendors(ConsentStore.getInstance().settings);
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            JSONArray ids = group.optJSONArray("IabVendorsIds");
            for (int j = 0; ids != null && purposes.containsKey(group.optString("CustomGroupId")) && j < ids.length(); j++) {
                if (ids.optInt(j) == vendorId) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showDetails(JSONObject vendor) {
        VendorDetailsFragment details = new VendorDetailsFragment();
        details.vendorModel = new VendorDetailsFragment.VendorModel(vendor);
        details.otConfiguration = otConfiguration;
        getParentFragmentManager().beginTransaction().replace(R.id.fragmentContainer, details)
                .addToBackStack("OT_VENDOR_DETAILS").commit();
    }
}
