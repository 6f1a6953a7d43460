package app.consent.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norravia.realestate.app.R;
import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;
import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.uiconfig.VendorDetailsTheme;
import app.uiconfig.ThemeDataManager;
import consent.vendor.ui.VendorDetailAdapter;
import consent.vendor.ui.VendorDetailLegacyAdapter;
import datastore.VendorStore;
import fetch.ConsentHost;
import fetch.DataApi;
import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import ui.util.PrivacyNoticeLink;
import vendor.detail.PurposeAdapter;

/**
 * A vendor's details: its purposes ({"Name"}), its legitimate-interest purposes and its features
 * (texts), and the privacy-notice link. It fetches the vendor's device-storage disclosure
 * (deviceStorageDisclosureUrl) when created; VendorDisclosureCallback stores it here.
 */
public class VendorDetailsFragment extends Fragment {
    /** The vendor shown, and its disclosure once fetched. */
    public static final class VendorModel {
        public final JSONObject vendor;
        public volatile JSONObject disclosureData;

        public VendorModel(JSONObject vendor) {
            this.vendor = vendor;
        }
    }

    public VendorModel vendorModel;
    public volatile int disclosureState;
    public OTConfiguration otConfiguration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = vendorModel.vendor.optString("deviceStorageDisclosureUrl");
        if (!url.isEmpty()) {
            url = ConsentHost.url(url);
            new Retrofit.Builder().baseUrl(HttpUrl.get(url).resolve("/"))
                    .addConverterFactory(ScalarsConverterFactory.create()).build()
                    .create(DataApi.class).fetch(url).enqueue(new VendorDisclosureCallback(this));
        }
    }

    /**
     * The disclosures of the response, each purpose id given with its name from the
     * preference-centre data (the group with that PurposeId), and the domains.
     */
    public JSONObject parseVendorDisclosures(VendorStore store, JSONObject response) throws JSONException {
        JSONArray groups = store.settings.optJSONArray("Groups");
        JSONArray disclosures = response.optJSONArray("disclosures");
        JSONArray parsed = new JSONArray();
        for (int i = 0; disclosures != null && i < disclosures.length(); i++) {
            JSONObject disclosure = new JSONObject(disclosures.getJSONObject(i).toString());
            JSONArray ids = disclosure.optJSONArray("purposes");
            JSONArray names = new JSONArray();
            for (int j = 0; ids != null && j < ids.length(); j++) {
                for (int k = 0; groups != null && k < groups.length(); k++) {
                    if (groups.getJSONObject(k).optInt("PurposeId", -1) == ids.getInt(j)) {
                        names.put(groups.getJSONObject(k).optString("GroupName"));
                    }
                }
            }
            parsed.put(disclosure.put("purposeNames", names));
        }
        JSONArray domains = response.optJSONArray("domains");
        return new JSONObject().put("disclosures", parsed).put("domains", domains != null ? domains : new JSONArray());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.consent_vendor_details, container, false);
        JSONObject vendor = vendorModel.vendor;
        ((TextView) view.findViewById(R.id.consentTitle)).setText(vendor.optString("name"));
        VendorDetailsTheme theme = new VendorDetailsTheme();
        try {
            theme = new ThemeDataManager(getContext()).getVendorDetailsTheme();
        } catch (JSONException e) {
            OTLogger.a("Consent", Log.ERROR, "vendor details theme: " + e.getMessage());
        }
        String textColor = "#202020";
        PrivacyNoticeLink link = new PrivacyNoticeLink(vendor.optString("policyUrl"), getString(R.string.consent_privacy_notice), "#1F5FA8");
        JSONArray none = new JSONArray();
        list(view, R.id.consentPurposes, new VendorDetailAdapter(getContext(), opt(vendor, "purposes"), textColor, theme,
                otConfiguration, getString(R.string.consent_purposes), Color.BLACK, theme, vendor.optString("description"), link));
        list(view, R.id.consentLegIntPurposes, new VendorDetailLegacyAdapter(getContext(), opt(vendor, "legIntPurposes"),
                textColor, theme, otConfiguration, theme, new PrivacyNoticeLink("", "", "")));
        list(view, R.id.consentFeatures, new PurposeAdapter(getContext(), opt(vendor, "features"), textColor));
        view.findViewById(R.id.consentClose).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        return view;
    }

    private static JSONArray opt(JSONObject vendor, String key) {
        JSONArray array = vendor.optJSONArray(key);
        return array != null ? array : new JSONArray();
    }

    private void list(View view, int id, RecyclerView.Adapter adapter) {
        RecyclerView list = view.findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
    }
}
