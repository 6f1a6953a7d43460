/*
 * Extends the inherited report with sections built from the settings, the collected report data
 * and the event sink's run log. It also adds a few entries that appear only when a value is
 * present or a built-in comparison matches. A subclass supplies the collaborators and an enabled
 * flag once, and buildReport reads them again on each call, so the JSON reflects their state when
 * it is built rather than at construction.
 */
package app.security;

import com.zallador.talsec.security.EventSink;

import org.json.JSONException;
import org.json.JSONObject;

import receiver.ReportData;

public abstract class BaseAccessibilityCheck extends DeviceInfoReport {
    /**
     * Decoded once when the class initializes; buildReport decodes its own key strings on every
     * call instead of reading these fields.
     */
    public static final String firstConstant = StringDecoder.decodeHexString("");
    public static final String secondConstant = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String thirdConstant = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String fourthConstant = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String fifthConstant = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String sixthConstant = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String seventhConstant = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String eighthConstant = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String ninthConstant = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String tenthConstant = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public final AppConfig settings;

    public final ReportData reportData;

    public final EventSink eventSink;

    public final String extraValue;

    /**
     * The settings and enabled flag go to the parent first, as Java requires, and the same
     * settings reference is also kept here for buildReport.
     */
    public BaseAccessibilityCheck(AppConfig settings, ReportData reportData, EventSink eventSink, String extraValue, boolean enabled) {
        super(settings, enabled);
        this.settings = settings;
        this.reportData = reportData;
        this.eventSink = eventSink;
        this.extraValue = extraValue;
    }

    @Override
    public JSONObject buildReport() throws JSONException {
        // Starts from the parent's JSON, so its entries are kept and the puts below add keys or
        // overwrite matching ones in that same object.
        JSONObject json = super.buildReport();
        json.put(StringDecoder.decodeHexString(""), (new ReportJsonBuilder()).toJson(this.settings));
        json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), (new DeviceInfoJson()).toJson(this.reportData.getDeviceInfo()));
        json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), (new ThreatInfoJson()).toJson(this.reportData));
        json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), this.eventSink.getRunLog());
        json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), this.settings.getReportValue());
        json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
         // Optional values are written only when non-null, so the key is left out of the report
         // rather than carrying an empty value.
         if (this.settings.getDetails().getOptionalValue() != null)
            json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), this.settings.getDetails().getOptionalValue());
        if (this.settings.getExtraValue() != null)
            json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), this.settings.getExtraValue());
        // Both arguments are fixed in the code, so whether this block adds its entry comes out the
        // same on every call.
        if (HashMatcher.matchesHash("", StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {
            String str = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            if (str != null)
                json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), str);
        }
        // Because of the &&, extraValue is read only after the comparison succeeds, and a null
        // extraValue still leaves the key out.
        if (HashMatcher.matchesHash("", StringDecoder.xorDecode(StringDecoder.hexToBytes(""))) &&
                this.extraValue != null)
            json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), this.extraValue);
        return json;
    }
}
