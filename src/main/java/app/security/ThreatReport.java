/*
 * Extends the JSON report built by the base class with one entries object. For each non-empty
 * listener list, every non-null listener writes into one shared JSON object, which is stored under
 * that list's own key next to the identifier. buildReport throws JSONException instead of
 * returning a report that lacks an identifier or has no listener in either list.
 */
package app.security;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import receiver.ReportData;

public final class ThreatReport extends BaseAccessibilityCheck {
    public static final String ENTRIES_KEY = StringDecoder.decodeHexString("B654A3135D27348C0C76858E309F");
    public static final String IDENTIFIER_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("AB43B01F"));
    public static final String PRIMARY_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A615"));
    public static final String SECONDARY_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("B95FA10E4C303FAC3B6081882C8CB4974A245797C5"));
    public final String identifier;
    /**
     * Every listener in one list receives the same JSONObject, so they all add to one shared
     * object.
     */
    public final List<ReportListener> primaryEntries;
    public final List<ReportListener> secondaryEntries;

    public ThreatReport(AppConfig config, ReportData data, String identifier,
                        List<ReportListener> primary, List<ReportListener> secondary,
                        com.zallador.talsec.security.EventSink eventSink,
                        String extraValue, boolean enabled) {
        super(config, data, eventSink, extraValue, enabled);
        this.identifier = identifier;
        this.primaryEntries = primary;
        this.secondaryEntries = secondary;
    }

    @Override
    public JSONObject buildReport() throws JSONException {
        JSONObject report = super.buildReport();
        // Both conditions must hold: a set identifier with both lists null or empty throws, and so
        // does a null identifier with entries present.
        if (identifier != null &&
                ((primaryEntries != null && !primaryEntries.isEmpty()) ||
                        (secondaryEntries != null && !secondaryEntries.isEmpty()))) {
            report.put(ENTRIES_KEY, entriesToJson());
        } else {
            throw new JSONException(StringDecoder.decodeHexString("9D5BA45A58303D8D33769B95628293D06E384A9C"));
        }
        return report;
    }

    public final JSONObject entriesToJson() throws JSONException {
        JSONObject entries = new JSONObject();
        // A null or empty list leaves its key out instead of writing an empty object, and null
        // listeners are skipped.
        if (primaryEntries != null && !primaryEntries.isEmpty()) {
            JSONObject stats = new JSONObject();
            for (ReportListener entity : primaryEntries) {
                if (entity != null) {
                    entity.onReport(stats);
                }
            }
            entries.put(StringDecoder.decodeHexString("B654A615"), stats);
        }

        if (secondaryEntries != null && !secondaryEntries.isEmpty()) {
            JSONObject eventData = new JSONObject();
            for (ReportListener entity : secondaryEntries) {
                if (entity != null) {
                    entity.onReport(eventData);
                }
            }
            entries.put(StringDecoder.decodeHexString("B95FA10E4C303FAC3B6081882C8CB4974A245797C5"), eventData);
        }
        // If this method is called directly with a null identifier, org.json's put removes the key
        // instead of storing null.
        entries.put(StringDecoder.decodeHexString("AB43B01F"), identifier);
        return entries;
    }
}
