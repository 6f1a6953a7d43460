package com.zallador.talsec.security;

import android.content.Context;

import app.security.CheckResult;
import app.security.Config;
import app.security.StringDecoder;
import receiver.ConfigSource;
import receiver.ReportBatcher;

/**
 * Base of the checks that tell the app's listener: each result is timed and logged, flushed as a
 * report on failure, handed to the listener, and stored as a threat with the reporter when it is one.
 */
public abstract class DetectionCheck extends ReportBatcher {
    public final CheckListener listener;
    public final ConfigSource reporter;
    /** The check's bit for the reporter's flag listener. */
    public final int flag;

    public DetectionCheck(Config config, CheckListener listener, ConfigSource reporter) {
        this(config, listener, reporter, 1);
    }

    protected DetectionCheck(Config config, CheckListener listener, ConfigSource reporter, int flag) {
        super(config);
        this.listener = listener;
        this.reporter = reporter;
        this.flag = flag;
    }

    @Override
    public abstract void performCheck(Context context);

    public void execute(CheckResult result) {
        String tag = getClass().getSimpleName();
        Integer level = reporter.getSettings().getCheckLevel();
        notifyResult(reporter.getSink(), flag);
        reporter.setValue(level);
        reportResult(tag, result);
        if (result.hasFailure()) {
            flushWithLimit(tag, level);
        }
        listener.onCheckResult(tag, result);
        if (result.isAllowed()) {
            reporter.putValue(level, tag);
        }
    }

    /** Records a finding under its key, with the value the checks use for a plain yes. */
    public void reportDetection(String key) {
        addStringPair(key, StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")));
    }
}
