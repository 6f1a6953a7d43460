/*
 * Collects the package names of enabled accessibility services and adds them to the report that
 * the base check builds. The static getEnabledServicePackages reads them from the system. The
 * constructor only stores whatever set the caller passes in as services, and buildReport later
 * copies that set into a JSON array.
 */
package app.security;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zallador.talsec.security.EventSink;

import receiver.ReportData;

public class AccessibilityCheck extends BaseAccessibilityCheck {

    public static final String accessibilityKey =
            StringCipher.decode("BE59A31F4A31339A377F9C953BAA8D8057");

    public final Set<String> services;

    public AccessibilityCheck(
            AppConfig config,
            ReportData reportData,
            EventSink eventSink,
            Set<String> services,
            String extraValue,
            boolean enabled
    ) {
        super(config, reportData, eventSink, extraValue, enabled);
        this.services = services;
    }

    /**
     * Returns the package names of the enabled accessibility services for the given context.
     */
    public static Set<String> getEnabledServicePackages(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(
                StringCipher.decode("BE59A31F4A31339A377F9C953B")
        );

        // A missing manager and an empty list both yield a new, empty set rather than null, so
        // callers can iterate without checks.
        if (am == null) {
            return new HashSet<>();
        }

        // FEEDBACK_ALL_MASK asks for services of every feedback type, so no enabled service is
        // filtered out by its feedback kind.
        List<AccessibilityServiceInfo> enabled =
                am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);

        if (enabled == null || enabled.isEmpty()) {
            return new HashSet<>();
        }

        // Duplicates collapse, so two services from one package add a single name.
        Set<String> result = new HashSet<>(enabled.size());
        for (AccessibilityServiceInfo info : enabled) {
            result.add(info.getResolveInfo().serviceInfo.applicationInfo.packageName);
        }
        return result;
    }

    @Override
    public JSONObject buildReport() throws JSONException {
        JSONObject json = super.buildReport();

        // A null set leaves the key out of the report entirely, while an empty set writes an empty
        // array.
        if (services != null) {
            JSONArray arr = new JSONArray();
            for (String s : services) {
                arr.put(s);
            }
            json.put(accessibilityKey, arr);
        }

        return json;
    }
}
