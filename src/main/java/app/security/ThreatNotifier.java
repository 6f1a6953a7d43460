/*
 * Emits status log lines and in-app broadcasts about a set of flag bits and a time label.
 * startPeriodicRun runs a loop on one background thread. Each pass sleeps a random 1 to 4.5 s,
 * writes one of four randomly chosen log messages, broadcasts, and stamps startTime. addFlag
 * merges new bits into flags and announces the new value, and describeTimeSinceLast turns the time
 * since the last stamp into one of four labels. flags and startTime are plain fields shared
 * between that thread and callers.
 */
package app.security;

import android.content.Context;
import android.content.Intent;

import java.security.SecureRandom;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import logging.Logger2;
import receiver.ReportData;

public class ThreatNotifier implements
        ReportData.ReportSummary,
        ReportData.FlagListener
{

    public final Context context;

    public final SecureRandom random = new SecureRandom();
    public ScheduledExecutorService executor;
    public ScheduledFuture<?> scheduledTask;

    /**
     * Holds the sum of added flag bits. getFlagsLabel treats 255, with all eight low bits set, as
     * a special case.
     */
    public int flags = 0;
    /**
     * Stays null until the first logRandomEvent, and describeTimeSinceLast reports that state with
     * its own label.
     */
    public Long startTime = null;

    public ThreatNotifier(Context context) {
        this.context = context;
    }

    private void runRandomReport() {
        sleepRandom();
        logRandomEvent();
    }

    // ---- ReportSummary implementation ----

    @Override
    public String getElapsedLabel() {
        long now = System.currentTimeMillis();
        return describeTimeSinceLast(now);
    }

    @Override
    public String getFlagsLabel() {
        // Example: flags of 0xFF selects the first prefix, and flags of 3 selects the second. The
        // number is appended in decimal either way.
        if (flags == 0xFF) {
            return StringCipher.decode("9B55AE1F196F7A") + flags;
        } else {
            return StringCipher.decode("8D4FAE14502C3DD87333") + flags;
        }
    }

    // ---- Helpers ----

    public final String describeTimeSinceLast(Long nowMillis) {
        if (startTime == null) {
            return StringCipher.decode("9654A90E50233691247A9B86");
        }

        // Example: with startTime at 50,000 ms, now at 58,000 gives 8,000 and the recent label.
        // Now at 60,000 gives 10,000 and the older label, and now at 49,000 gives a negative
        // delta.
        long delta = nowMillis - startTime;

        if (delta < 0L) {
            // clock moved backwards
            return StringCipher.decode("8B53AD1F6A3B349B1B61878E30");
        }

        if (delta < 10_000L) {
            // within 10 seconds
            return StringCipher.decode("9E59B4134F27");
        }

        // 10 seconds or more
        return StringCipher.decode("9155B4284C2C34913074");
    }

    public final void sendBroadcastMessage(String msg) {
        if (context == null) return;

        Intent intent = new Intent(
                StringCipher.decode("BC55AD545E2D359F3276DBAF2D9F94964D284486C87816598FF0C070F1C8")
        );

        // Setting the package makes the broadcast explicit to this app, so only its own receivers
        // get the message.
        intent.setPackage(context.getPackageName());
        intent.putExtra(StringCipher.decodeParsed(StringCipher.parse("9E799433760C05B01C")), msg);
        context.sendBroadcast(intent);
    }

    public final void logRandomEvent() {
        // nextInt(4) returns 0 to 3, so each of the four cases has an equal chance.
        switch (random.nextInt(4)) {
            case 0:
                Logger2.warn(
                        StringCipher.decode("8C43B30E5C2F"),
                        StringCipher.decodeParsed(
                                StringCipher.parse("9E1AB21F4A2D2F8A3D76D58723829195406B519D8174196686A2D575FDDEDC9BFF1A")
                        )
                );
                break;

            case 1:
                Logger2.warn(
                        StringCipher.decode("8F5BB2195C2E"),
                        StringCipher.decodeParsed(
                                StringCipher.parse("9A42B01F5A363396393397882C8F9882042950868170177ECAECC375FE8C9995")
                        )
                );
                break;

            case 2:
                Logger2.error(
                        StringCipher.decode("8C43B30E5C2F"),
                        StringCipher.decodeParsed(
                                StringCipher.parse("9A54B408406234972A33938E378599D004")
                        )
                );
                break;

            case 3:
                Logger2.warn(
                        StringCipher.decode("8C43B30E5C2F"),
                        StringCipher.decodeParsed(
                                StringCipher.parse("9E1AB21F4A2D2F8A3D76D58723829195406B519D8174196686A2FE78E0C9CED4AD5F820F5F243F8A7070998E318ED3D004")
                        )
                );
                break;

            default:
                Logger2.warn(
                        StringCipher.decode("8C43B30E5C2F"),
                        StringCipher.decodeParsed(
                                StringCipher.parse("9155E0095C302C913D76D591378991995723409681711778D0A2C370FFC2DDD0FF1A")
                        )
                );
                break;
        }

        sendBroadcastMessage(StringCipher.decode("9778"));
        // The stamp is taken after the broadcast, so the time label counts from the end of this
        // event.
        startTime = System.currentTimeMillis();
    }

    public final void sleepRandom() {
        // 1000..4499 ms
        long sleepMs = random.nextInt(3_500) + 1_000;
        try {
            Thread.sleep(sleepMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void startPeriodicRun() {
        executor = Executors.newScheduledThreadPool(1);
        // A zero initial delay runs the first pass at once. With the fixed 5 s delay plus the
        // in-task sleep, passes start about 6 to 9.5 s apart.
        scheduledTask = executor.scheduleWithFixedDelay(
                this::runRandomReport,
                0L,
                5L,
                TimeUnit.SECONDS
        );
    }

    @Override
    public void addFlag(int flag) {
        // Returns early only when every bit of flag is already present. Example: flags 3 with flag
        // 2 returns at once, while flags 1 with flag 2 gives 3.
        if ((flags & flag) == flag) {
            return;
        }

        flags += flag;

        String message = String.format(
                StringCipher.decode("995BA9165C267A8C3133948D2E849E91502E0590D4711E6F98A29B39A2D59C85EE0CB8"),
                flags
        );
        Logger2.info(StringCipher.decodeParsed(StringCipher.parse("9C56A1145E")), message);

        sendBroadcastMessage(StringCipher.decodeParsed(StringCipher.parse("9A628539196F7A")) + flags);
    }

    @Override
    public void logStatus() {
        // Logs and broadcasts the same message as addFlag, but without any condition. It then runs
        // a random event on the caller's thread without the random sleep, which also restamps
        // startTime.
        String message = String.format(
                StringCipher.decode("995BA9165C267A8C3133948D2E849E91502E0590D4711E6F98A29B39A2D59C85EE0CB8"),
                flags
        );
        Logger2.info(StringCipher.decodeParsed(StringCipher.parse("9C56A1145E")), message);

        sendBroadcastMessage(StringCipher.decodeParsed(StringCipher.parse("9A628539196F7A")) + flags);

        logRandomEvent();
    }

}
