package app.consent.ui;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;

import org.json.JSONException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fetch.OtDataFetcher;
import model.ConsentData;
import model.ConsentEvent;
import ui.util.SheetLifecycleObserver;

/**
 * The host of the consent sheet: fetches the consent data (preferences, banner, vendors), then
 * shows ConsentBottomSheetFragment under the tag OT_TV_CONTAINER, with the banner first (extra
 * startMode 0, the default) or the preference centre. The sheet's events are kept in events.
 */
public class ConsentActivity extends AppCompatActivity {
    public final List<ConsentEvent> events = new CopyOnWriteArrayList<>();
    public ConsentBottomSheetFragment sheet;
    public Thread fetch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sheet = new ConsentBottomSheetFragment();
        sheet.startMode = getIntent().getIntExtra("startMode", 0);
        sheet.consentData = new ConsentData();
        sheet.consentData.eventListener = events::add;
        OtDataFetcher fetcher = new OtDataFetcher(this);
        fetch = new Thread(() -> {
            try {
                fetcher.fetchPreferences();
                fetcher.fetchBanner();
                fetcher.fetchVendors();
            } catch (JSONException e) {
                OTLogger.a("Consent", Log.ERROR, "consent data not fetched: " + e.getMessage());
            }
            runOnUiThread(() -> getLifecycle().addObserver(new SheetLifecycleObserver(sheet, this, "OT_TV_CONTAINER")));
        });
        fetch.start();
    }
}
