package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

import app.security.CheckResult;
import app.security.Checkable;
import app.security.Config;
import app.security.ConfigProvider;
import app.security.SecureStateManager;
import receiver.ConfigSource;
import receiver.ReportBatcher;

/**
 * The app-config check: which of the configured packages were updated since the last run (their
 * update times are kept in SecureStateManager), and the app's own yes-or-no check.
 */
public class SessionCheck extends ReportBatcher {
    public static final String TAG = "SessionCheck";
    public final ConfigSource reporter;
    public final ConfigProvider provider;
    public final Checkable checkable;

    public SessionCheck(Config config, ConfigSource reporter, ConfigProvider provider, Checkable checkable) {
        super(config);
        this.reporter = reporter;
        this.provider = provider;
        this.checkable = checkable;
    }

    @Override
    public void performCheck(Context context) {
        CheckResult result = runTimed(() -> new CheckResult(checkable.check(), !hasUpdatedPackage(context), true));
        Integer level = reporter.getSettings().getCheckLevel();
        reporter.setValue(level);
        reportResult(TAG, result);
        if (result.hasFailure()) {
            flushWithLimit(TAG, level);
        }
        if (result.isAllowed()) {
            reporter.putValue(level, TAG);
        }
    }

    /** An installed package whose update time differs from the stored one, unless it is allowed; the new time is stored. */
    public final boolean hasUpdatedPackage(Context context) {
        boolean updated = false;
        List<String> names = provider.getPackageNames();
        if (names == null) return false;
        for (String name : names) {
            long time;
            try {
                time = context.getPackageManager().getPackageInfo(name, 0).lastUpdateTime;
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            if (!SecureStateManager.INSTANCE.hasSameUpdateTime(name, time)
                    && !SecureStateManager.INSTANCE.isPackageAllowed(name)) {
                addPair(TAG, name);
                updated = true;
            }
            SecureStateManager.INSTANCE.storeUpdateTime(name, time);
        }
        return updated;
    }
}
