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

import java.util.ArrayList;
import java.util.List;

import consent.PreferenceCenterParser;
import datastore.ConsentStore;
import ui.filter.FilterFragment;

/**
 * The SDK list: the SDKs (SdkIds) of each category, or of the chosen categories only. Buttons:
 * allow all 41, reject all 42, confirm 43, filter (the SDK-list filter sheet), back 23.
 */
public class SdkListFragment extends Fragment implements FilterFragment.FilterListener {
    public interface Listener {
        void onButtonClicked(int code);
    }

    public Listener listener;
    public OTPublishersHeadlessSDK sdk;
    public OTConfiguration otConfiguration;
    public List<String> filters = new ArrayList<>();
    private TextView sdkText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.consent_sdk_list, container, false);
        sdkText = view.findViewById(R.id.consentGroups);
        int[] buttons = {R.id.consentAllowAll, R.id.consentRejectAll, R.id.consentConfirm, R.id.consentClose};
        int[] codes = {41, 42, 43, 23};
        for (int i = 0; i < buttons.length; i++) {
            int code = codes[i];
            view.findViewById(buttons[i]).setOnClickListener(v -> listener.onButtonClicked(code));
        }
        view.findViewById(R.id.consentFilter).setOnClickListener(v -> {
            FilterFragment filter = new FilterFragment();
            filter.sdk = sdk;
            filter.listener = this;
            filter.selectedFilters = filters;
            filter.otConfig = otConfiguration;
            filter.show(getChildFragmentManager(), "OT_SDK_FILTER");
        });
        showSdks();
        return view;
    }

    @Override
    public void onFilterChanged(List<String> chosen, boolean isClearFilters) {
        filters = new ArrayList<>(chosen);
        showSdks();
    }

    private void showSdks() {
        JSONArray groups = PreferenceCenterParser.parseVendors(ConsentStore.getInstance().settings);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            JSONArray sdks = group.optJSONArray("SdkIds");
            if (sdks != null && sdks.length() > 0 && (filters.isEmpty() || filters.contains(group.optString("CustomGroupId")))) {
                text.append(group.optString("GroupName")).append(": ").append(sdks.toString().replaceAll("[\\[\\]\"]", "")).append('\n');
            }
        }
        sdkText.setText(text.toString().trim());
    }
}
