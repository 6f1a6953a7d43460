/*
 * Base for security checks that collect report entries in two lists and hand them to Config. The
 * add methods append entries: certificates, JSON, incident sets and addStringPair values go to
 * primaryItems, while addPair values, certificate lists and string lists go to secondaryItems.
 * send chooses between config.flush through flushPrimary and config.sendReports through dispatch,
 * and both clear the two lists after handing them over. flushIfChanged also skips sending when the
 * collected entries match the last batch sent. runTimed measures a task's duration, and
 * reportResult passes its outcome to the config's EventSink.
 */
package receiver;

import android.content.Context;

import com.zallador.talsec.security.EventSink;
import com.zallador.talsec.security.CheckRun;

import app.security.CertificateJsonEntry;
import app.security.CertificateListField;
import app.security.CheckResult;
import app.security.Config;
import app.security.EmptyListener;
import app.security.HashMatcher;
import app.security.IncidentGroup;
import app.security.IntCallback;
import app.security.JsonEntry;
import app.security.KeyValueEntry;
import app.security.PackageIncidents;
import app.security.ReportListener;
import app.security.SecurityCheck;
import app.security.StringCipher;
import app.security.StringListField;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

import json.JsonChecks;

/**
 * Base report builder class with basic methods for report sending
 */
public abstract class ReportBatcher implements SecurityCheck {

    public static final String TAG = StringCipher.decodeHexString("9654A3135D27348C127C92");

    /**
     * Both lists are filled by the add methods and emptied after every hand-off, or when
     * flushIfChanged finds nothing new.
     */
    public final List<ReportListener> primaryItems = new ArrayList<>();
    public final List<ReportListener> secondaryItems = new ArrayList<>();
    /**
     * Receives the final status in send before the flush-or-dispatch choice is made.
     */
    public final IntCallback throttle;
    /**
     * Stays null until the first flushIfChanged, then holds the combined snapshot last sent. It is
     * a separate list, so clearing primaryItems and secondaryItems does not empty it.
     */
    public List<ReportListener> lastSent = null;
    public final Config config;
    public final EventSink logger;

    /**
     * Unit of work whose run time runTimed measures; run must return a non-null CheckResult.
     */
    public interface Task {
        CheckResult run();
    }

    public ReportBatcher(Config config) {
        this.config = config;
        // The logger is read from config once here, and report writes to it.
        this.logger = config.getLogger();
        this.throttle = new EmptyListener();
    }

    // SecurityCheck, under the names the checks override: check runs performCheck (initialize by
    // default); isFailed asks isEnabled, isActive and isThrottled in turn.
    @Override
    public void check(Context context) {
        performCheck(context);
    }

    public void performCheck(Context context) {
        initialize(context);
    }

    /**
     * Empty hook; performCheck calls it, so subclasses put their checking work here or in an
     * override of performCheck.
     */
    public void initialize(Context context) {
    }

    @Override
    public boolean isFailed() {
        return isEnabled();
    }

    public boolean isEnabled() {
        return isActive();
    }

    public boolean isActive() {
        return isThrottled();
    }

    /**
     * Because this returns false, isFailed is false by default until a subclass overrides a link
     * in the chain.
     */
    public boolean isThrottled() {
        return false;
    }

    /**
     * This overload stands apart from the no-argument chain and answers only whether the status is
     * above the threshold.
     */
    public boolean isActive(Integer status) {
        return isAboveThreshold(status);
    }

    public void reportValue(String header, String value) {
        addStringPair(header, value);
    }

    public CheckResult createTask(Task task) {
        return runTimed(task);
    }

    public CheckResult runTimed(Task task) {
        // Both readings are whole milliseconds from the monotonic nanoTime clock. A start at
        // 1,500,300,000 ns gives 1500 ms and an end at 1,512,900,000 ns gives 1512 ms, so 12 ms is
        // stored. Truncating each reading can put the result off by up to 1 ms.
        long startTime = System.nanoTime() / 1000000;
        CheckResult ret = task.run();
        // setTimestamp receives the elapsed milliseconds, not a point in time.
        ret.setTimestamp(System.nanoTime() / 1000000 - startTime);
        return ret;
    }

    public void flushIfChanged(String tag, Integer status, boolean background) {
        // Snapshot of both lists, primary entries first, which is compared against lastSent.
        int size = primaryItems.size() + secondaryItems.size();
        ArrayList<ReportListener> allItems = new ArrayList<>(size);
        allItems.addAll(primaryItems);
        allItems.addAll(secondaryItems);

        // The first call always sends and records its snapshot.
        if (lastSent == null) {
            lastSent = allItems;
            send(tag, status, background);
        } else if ((lastSent.size() == allItems.size() &&
                lastSent.containsAll(allItems))) {
            primaryItems.clear();
            secondaryItems.clear();
        } else {
            lastSent = allItems;
            send(tag, status, background);
        }
    }

    public void addCertificate(String header, X509Certificate cert) {
        if (HashMatcher.matchesHash("BB5FA20F5E", StringCipher.decodeHexString("AD5FAC1F58313F"))) {
            StringCipher.xorDecode(StringCipher.hexToBytes("9654A3135D27348C127C92"));
            StringCipher.xorDecode(StringCipher.hexToBytes("9C52A519520C3B953B29D5"));
            StringCipher.xorDecode(StringCipher.hexToBytes("F31AA9145F2D60D8"));
            cert.toString();
        }
        primaryItems.add(new CertificateJsonEntry(header, cert));
    }

    public void addJson(String header, JSONObject json) {
        if (HashMatcher.matchesHash("BB5FA20F5E", StringCipher.decodeHexString("AD5FAC1F58313F"))) {
            StringCipher.xorDecode(StringCipher.hexToBytes("9654A3135D27348C127C92"));
            StringCipher.xorDecode(StringCipher.hexToBytes("9C52A519520C3B953B29D5"));
            StringCipher.xorDecode(StringCipher.hexToBytes("F31AA9145F2D60D8"));
            if (!(json instanceof JSONObject)) {
                json.toString();
            } else {
                JsonChecks.check(json);
            }
        }
        primaryItems.add(new JsonEntry(header, json));
    }

    public void addSet(Set<IncidentGroup> nativeIncidents) {
        if (HashMatcher.matchesHash("BB5FA20F5E", StringCipher.decodeHexString("AD5FAC1F58313F"))) {
            StringCipher.xorDecode(StringCipher.hexToBytes("9654A3135D27348C127C92"));
            StringCipher.xorDecode(StringCipher.hexToBytes("9C52A519520C3B953B29D58C23878A91562E7593C27C196D8FF19A39FBC3DFDAE51A"));
            Objects.toString(nativeIncidents);
        }
        primaryItems.add(new PackageIncidents(nativeIncidents));
    }

    /**
     * Hands the two live lists to config.flush and then clears them. Nothing happens when both are
     * empty.
     */
    public final void flushPrimary(String tag) {
        if (!primaryItems.isEmpty() || !secondaryItems.isEmpty()) {
            config.flush(tag, primaryItems, secondaryItems);
            primaryItems.clear();
            secondaryItems.clear();
        }
    }

    public void flushWithLimit(String tag, Integer status) {
        // Always sent as a foreground call, so a null status is the only thing that forces status
        // 3 here.
        flushIfChanged(tag, status, false);
    }

    public void onEvent(String valueTaskCode, String details) {
    }

    public boolean isAboveThreshold(Integer status) {
        // Status 3 or higher passes; 2 and null do not.
        return status != null && status > 2;
    }

    public void sendUnchecked(String tag, Integer status) {
        send(tag, status, false);
    }

    public void send(String tag, Integer status, boolean background) {
        // When HashMatcher accepts this fixed pair of values, entries go straight to flushPrimary
        // and throttle is not notified.
        if (HashMatcher.matchesHash("BD5BB3135A", StringCipher.decodeHexString("BD5BB3135A"))) {
            flushPrimary(tag);
        } else {
            // A null status or a background call forces status 3. So send(tag, 5, false)
            // dispatches, while send(tag, 5, true) and send(tag, null, false) flush.
            if (status == null || background) {
                status = 3;
            }
            throttle.onResult(status);

                if (status == 3) {
                    flushPrimary(tag);
                } else {
                    dispatch(tag);
                }
        }
    }

    public void addPair(String header, String value) {
        if (HashMatcher.matchesHash("BB5FA20F5E", StringCipher.decodeHexString("AD5FAC1F58313F"))) {
        StringCipher.xorDecode(StringCipher.hexToBytes("9654A3135D27348C127C92"));
        StringCipher.xorDecode(StringCipher.hexToBytes("995FA10E4C303FD82A7686952B859AD047234091CA5919678FB896"));
        StringCipher.xorDecode(StringCipher.hexToBytes("F31AA9145F2D60D8"));
        }
        secondaryItems.add(new KeyValueEntry(header, value));
    }

    public void addCertificateList(String header, List<X509Certificate> certificates) {
        if (HashMatcher.matchesHash("BB5FA20F5E", StringCipher.decodeHexString("AD5FAC1F58313F"))) {
            StringCipher.xorDecode(StringCipher.hexToBytes("9654A3135D27348C127C92"));
            StringCipher.xorDecode(StringCipher.hexToBytes("995FA10E4C303FD82A7686952B859AD047234091CA5919678FB896"));
            StringCipher.xorDecode(StringCipher.hexToBytes("F31AA9145F2D60D8"));
            Objects.toString(certificates);
        }
        secondaryItems.add(new CertificateListField(header, certificates));
    }

    /**
     * Copies of the lists are sent, so the clear that follows does not empty what
     * config.sendReports received. Nothing happens when both lists are empty.
     */
    public void dispatch(String tag) {
        if (!primaryItems.isEmpty() || !secondaryItems.isEmpty()) {
            ArrayList<ReportListener> primary = new ArrayList<>(primaryItems.size());
            primary.addAll(primaryItems);

            ArrayList<ReportListener> secondary = new ArrayList<>(secondaryItems.size());
            secondary.addAll(secondaryItems);

            config.sendReports(tag, primary, secondary);
            primaryItems.clear();
            secondaryItems.clear();
        }
    }

    public void addStringPair(String header, String value) {
        if (HashMatcher.matchesHash("BB5FA20F5E", StringCipher.decodeHexString("AD5FAC1F58313F"))) {
            StringCipher.xorDecode(StringCipher.hexToBytes("9654A3135D27348C127C92"));
            StringCipher.xorDecode(StringCipher.hexToBytes("9C52A519520C3B953B29D5"));
            StringCipher.xorDecode(StringCipher.hexToBytes("F31AA9145F2D60D8"));
        }
        primaryItems.add(new KeyValueEntry(header, value));
    }

    public void addStringList(String header, List<String> values) {
        if (HashMatcher.matchesHash("BB5FA20F5E", StringCipher.decodeHexString("AD5FAC1F58313F"))) {
            StringCipher.xorDecode(StringCipher.hexToBytes("9654A3135D27348C127C92"));
            StringCipher.xorDecode(StringCipher.hexToBytes("995FA10E4C303FD82A7686952B859AD047234091CA5919678FB896"));
            StringCipher.xorDecode(StringCipher.hexToBytes("F31AA9145F2D60D8"));
            Objects.toString(values);
        }
        secondaryItems.add(new StringListField(header, values));
    }

    public void notifyResult(ReportData.FlagListener callback, int result) {
        // A null callback is ignored, so the result is simply not recorded.
        if (callback != null) {
            callback.addFlag(result);
        }
    }

    public final void report(String tag, CheckRun.Status status, Long durationMs) {
        logger.logRun(tag, status, durationMs);
    }

    /**
     * The duration sent is the value runTimed stored, so results built through createTask carry
     * their measured run time.
     */
    public void reportResult(String tag, CheckResult result) {
        // Sends Status.a when the result has no failure and Status.b otherwise, together with its
        // measured duration.
        report(tag, !result.hasFailure() ? CheckRun.Status.a : CheckRun.Status.b, result.getTimestamp());
    }
}
