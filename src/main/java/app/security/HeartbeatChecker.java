/*
 * Detects a stalled heartbeat: updateTimestamp has to be called regularly, and a scheduled check
 * fails once more than ten seconds pass without an update. startMonitoring runs runScheduledCheck
 * on a single background thread, while checkInBackground records a caller-given failure reason on
 * a fresh thread. Both paths run under the object's lock, time their check with runTimed and hand
 * the result to report. report records the result and, on failure, flushes batched data up to the
 * configured limit. stop cancels the schedule and shuts the executor down.
 */
package app.security;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import receiver.ConfigSource;
import receiver.ReportBatcher;

public class HeartbeatChecker extends ReportBatcher {

    public static final String statusValue = StringCipher.decode("9778");

    public final ConfigSource reporter;
    /**
     * This field is set at construction and is volatile, so updates from any thread are seen by
     * the scheduler thread. Without an update, the first scheduled check, at least 15 s after
     * construction, already finds it stale.
     */
    public volatile long lastCheckTime = System.currentTimeMillis();
    public ScheduledExecutorService executor;
    public ScheduledFuture<?> scheduledTask;

    public static final String reportKey =
            StringCipher.decodeParsed(StringCipher.parse("B255AE134D2D28913074"));

    public HeartbeatChecker(Config config, ConfigSource reporter) {
        super(config);
        this.reporter = reporter;
    }

    @Override
    public void initialize(Context context) {
        // nothing special to init
    }

    @Override
    public boolean isActive() {
        return false;
    }

    private CheckResult reportFailure(String reason) {
        addStringPair(
                StringCipher.decode("BA42A5194C36339730408180368E"),
                reason
        );
        return new CheckResult(false, true, true);
    }

    private void performCheck(String reason) {
        // Locking on this serializes the call with runScheduledCheck, so string pairs and reports
        // from the two paths do not interleave.
        synchronized (this) {
            CheckResult result = runTimed(() -> reportFailure(reason));
            report(result);
        }
    }


    private CheckResult checkHeartbeat() {
        boolean valid = isTimeInSync();
        return new CheckResult(valid, true, true);
    }

    public final void runScheduledCheck() {
        synchronized (this) {
            CheckResult result = runTimed(() -> checkHeartbeat());
            report(result);
        }
    }

    /**
     * The volatile field is read once, so both comparisons use the same value. Example: a last
     * update at 1,000 ms and now at 12,500 ms gives 11,500, which is over 10,000, so a reason pair
     * is added and false is returned. A gap of exactly 10,000 ms still passes.
     */
    public final boolean isTimeInSync() {
        final long lastCheck = lastCheckTime;
        final long now = System.currentTimeMillis();

        // Clock moved backwards
        if (lastCheck > now) {
            StringCipher.decode("9778");
            StringCipher.decodeParsed(StringCipher.parse("8B53AD1F6A3B349B7E7A8692378ED3DE0A"));
            return true;
        }

        // Last update is more than 10 seconds old
        if (now - lastCheck > 10_000L) {
            addStringPair(
                    StringCipher.decode("BC55AD0A562C3F962A5B9080309F9F95453F"),
                    StringCipher.decodeParsed(StringCipher.parse("97789F34761605BE1146BBA5"))
            );
            return false;
        }

        return true;
    }

    public void startMonitoring() {
        executor = Executors.newScheduledThreadPool(1);
        // The delay is fixed, so each run starts 10 s after the previous one finishes, and a slow
        // check pushes later ones back instead of overlapping them.
        scheduledTask = executor.scheduleWithFixedDelay(
                this::runScheduledCheck,
                15L,
                10L,
                TimeUnit.SECONDS
        );
    }

    public void stop() {
        Future<?> task = scheduledTask;
        if (task != null) {
            task.cancel(true);
            scheduledTask = null;
        }
        ExecutorService service = executor;
        if (service != null) {
            service.shutdown();
        }
    }

    public void updateTimestamp() {
        lastCheckTime = System.currentTimeMillis();
    }

    public final void report(CheckResult result) {
        reportResult(StringCipher.decode("B255AE134D2D28913074"), result);
        if (result.hasFailure()) {
            flushWithLimit(
                    StringCipher.decodeParsed(StringCipher.parse("B255AE134D2D28913074")),
                    reporter.getConfig().getLimit()
            );
        }

        result.isAllowed();
    }

    public void checkInBackground(String reason) {
        // Null reasons are dropped, and each non-null call starts its own thread.
        if (reason == null) return;

        new Thread(() -> performCheck(reason)).start();
    }
}
