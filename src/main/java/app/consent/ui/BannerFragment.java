package app.consent.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norravia.realestate.app.R;
import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration;

import org.json.JSONObject;

import datastore.DataCache;

/**
 * The banner: the fetched banner's title and notice, and its buttons (allow all 11, reject all 12,
 * vendor list 15, settings, close 13, continue without accepting 16). The button named by the
 * argument OT_TV_FOCUSED_BTN (its place in that order) takes the focus.
 */
public class BannerFragment extends Fragment {
    public interface Listener {
        void onButtonClicked(int code);

        void showPreferenceCenter();
    }

    static final int[] BUTTONS = {R.id.consentAllowAll, R.id.consentRejectAll, R.id.consentVendors,
            R.id.consentSettings, R.id.consentClose, R.id.consentContinue};
    private static final int[] CODES = {11, 12, 15, 0, 13, 16};

    public Listener listener;
    public OTConfiguration otConfiguration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.consent_banner, container, false);
        JSONObject banner = DataCache.instance != null ? DataCache.instance.banner : new JSONObject();
        ((TextView) view.findViewById(R.id.consentTitle)).setText(banner.optString("BannerTitle"));
        ((TextView) view.findViewById(R.id.consentText)).setText(banner.optString("AlertNoticeText"));
        for (int i = 0; i < BUTTONS.length; i++) {
            int code = CODES[i];
            view.findViewById(BUTTONS[i]).setOnClickListener(v -> {
                if (code == 0) {
                    listener.showPreferenceCenter();
                } else {
                    listener.onButtonClicked(code);
                }
            });
        }
        int focused = getArguments() != null ? getArguments().getInt("OT_TV_FOCUSED_BTN", 0) : 0;
        view.findViewById(BUTTONS[Math.min(Math.max(focused, 0), BUTTONS.length - 1)]).requestFocus();
        return view;
    }
}
