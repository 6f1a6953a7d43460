package app.consent.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norravia.realestate.app.R;
import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import org.json.JSONArray;
import org.json.JSONObject;

import consent.PreferenceCenterParser;
import datastore.ConsentStore;
import model.ConsentData;

/**
 * The preference centre: each group of the fetched data with its saved consent, and its buttons
 * (allow all 21, reject all 22, confirm 14, IAB vendors 17, Google vendors 18, SDK list, back 23).
 */
public class PreferenceCenterFragment extends Fragment {
    public interface Listener {
        void onButtonClicked(int code);
    }

    public ConsentData consentData;
    public Listener listener;
    public OTPublishersHeadlessSDK sdk;
    public OTConfiguration otConfiguration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.consent_preference_center, container, false);
        ConsentStore store = ConsentStore.getInstance();
        JSONArray groups = PreferenceCenterParser.parseVendors(store.settings);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            String id = group.optString("CustomGroupId");
            text.append(group.optString("GroupName")).append(": ")
                    .append(store.status.has(id) ? (store.status.optInt(id) == 1 ? "on" : "off") : group.optString("Status")).append('\n');
        }
        ((TextView) view.findViewById(R.id.consentGroups)).setText(text.toString().trim());
        int[] buttons = {R.id.consentAllowAll, R.id.consentRejectAll, R.id.consentConfirm, R.id.consentVendors,
                R.id.consentGoogleVendors, R.id.consentClose};
        int[] codes = {21, 22, 14, 17, 18, 23};
        for (int i = 0; i < buttons.length; i++) {
            int code = codes[i];
            view.findViewById(buttons[i]).setOnClickListener(v -> listener.onButtonClicked(code));
        }
        view.findViewById(R.id.consentSdks).setOnClickListener(v -> showSdkList());
        return view;
    }

    /** Opens the SDK list in the sheet (screen 6, whose back button reports event 26). */
    private void showSdkList() {
        SdkListFragment list = new SdkListFragment();
        list.listener = (SdkListFragment.Listener) listener;
        list.sdk = sdk;
        list.otConfiguration = otConfiguration;
        if (getParentFragment() instanceof ConsentBottomSheetFragment) {
            ((ConsentBottomSheetFragment) getParentFragment()).screenState = 6;
        }
        getParentFragmentManager().beginTransaction().replace(R.id.fragmentContainer, list)
                .addToBackStack("OT_SDK_LIST").commit();
    }
}
