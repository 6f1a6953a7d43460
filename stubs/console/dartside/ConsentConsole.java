package dartside;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norravia.realestate.app.R;

import org.robolectric.Robolectric;

import app.consent.ui.ConsentActivity;
import app.consent.ui.VendorDetailsFragment;
import consentserver.ConsentServer;
import model.ConsentEvent;
import storage.OtPreferenceStore;

/**
 * The console's consent lines (part of the console runner): "consent show [startMode]" starts the
 * consent sheet's host from the app (with the data stand-in unless -Dconsent.server is given);
 * "consent tap VIEW_ID" taps a view of the open filter sheet or of the sheet's screen; "consent
 * row N" taps row N of the filter list or the vendor list. Each prints the events sent since
 * (=> consent event TYPE [SOURCE]) and the screen shown, or the saved consent once the sheet ends.
 */
final class ConsentConsole {
    private final Activity app;
    private ConsentActivity host;
    private int printed;

    ConsentConsole(Activity app) {
        this.app = app;
    }

    void run(String[] parts) throws Exception {
        if (parts[1].equals("show")) {
            if (System.getProperty("consent.server") == null) {
                ConsentServer.startForApp();
            }
            app.startActivity(new Intent(app, ConsentActivity.class)
                    .putExtra("startMode", parts.length > 2 ? Integer.parseInt(parts[2]) : 0));
            host = Robolectric.buildActivity(ConsentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            host.fetch.join();
        } else if (host == null) {
            System.out.println("?? consent show first");
            return;
        } else {
            View root = top().getView();
            if (parts[1].equals("tap")) {
                root.findViewById(app.getResources().getIdentifier(parts[2], "id", app.getPackageName())).performClick();
            } else if (parts[1].equals("row")) {
                View list = root.findViewById(R.id.filterList) != null ? root.findViewById(R.id.filterList) : root.findViewById(R.id.consentVendorRows);
                if (list instanceof RecyclerView) {
                    list.measure(0, 0);
                    list.layout(0, 0, 1000, 2000);
                }
                ((ViewGroup) list).getChildAt(Integer.parseInt(parts[2])).performClick();
            }
        }
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (; printed < host.events.size(); printed++) {
            ConsentEvent event = host.events.get(printed);
            System.out.println("=> consent event " + event.type + (event.source != null ? " " + event.source : ""));
        }
        if (!host.sheet.isAdded()) {
            System.out.println("<- consent: sheet closed, saved " + new OtPreferenceStore(host).getPreferences().getString("OTT_CONSENT_STATUS", ""));
            return;
        }
        Fragment top = top();
        StringBuilder shown = new StringBuilder(top.getClass().getSimpleName());
        TextView title = top.getView().findViewById(R.id.consentTitle);
        if (title != null) {
            shown.append(" \"").append(title.getText()).append('"');
        }
        TextView groups = top.getView().findViewById(R.id.consentGroups);
        if (groups != null) {
            shown.append(" [").append(groups.getText().toString().replace("\n", "; ")).append(']');
        }
        ViewGroup rows = top.getView().findViewById(R.id.consentVendorRows);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            shown.append(i == 0 ? " [" : ", ").append(((TextView) rows.getChildAt(i)).getText()).append(i == rows.getChildCount() - 1 ? "]" : "");
        }
        if (top instanceof VendorDetailsFragment && ((VendorDetailsFragment) top).disclosureState == 1) {
            shown.append(", disclosure ").append(((VendorDetailsFragment) top).vendorModel.disclosureData);
        }
        System.out.println("<- consent: " + shown);
    }

    /** The open filter sheet, else the sheet's screen. */
    private Fragment top() {
        Fragment screen = host.sheet.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        for (Fragment child : screen.getChildFragmentManager().getFragments()) {
            if (child.isAdded()) {
                return child;
            }
        }
        return screen;
    }
}
