package com.norravia.realestate.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Base64;

import com.zallador.talsec.security.CheckListener;
import com.zallador.talsec.security.DeviceInfo;
import com.zallador.talsec.security.EventSink;
import com.zallador.talsec.security.CheckRun;
import com.zallador.talsec_security.security.api.Natives;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.security.AppConfig;
import app.security.CheckManager;
import app.security.CheckResult;
import app.security.Config;
import app.security.ConfigSnapshot;
import app.security.HashedPreferenceStore;
import app.security.HeartbeatChecker;
import app.security.InstallIdStore;
import app.security.ProviderHolder;
import app.security.RuleEntry;
import app.security.ScanTask;
import app.security.SecureStateManager;
import app.security.SecurityCheck;
import app.security.ThreatNotifier;
import logging.Logger2;
import model.TalsecConfig;
import receiver.ConfigSource;
import receiver.LifecycleReceiver;
import receiver.ReportData;
import receiver.RuleGroup;

/**
 * Starts the security checks with the app, from its settings (res/values/security_settings.xml):
 * the device scan on a background thread, the status notifier and the heartbeat. It is the checks'
 * listener (each result by the check's tag) and their event sink (each run, as "tag status ms").
 */
public final class SecurityChecks implements CheckListener, EventSink {
    public static final String TAG = "Security";
    /** The checks of the running app. */
    public static volatile SecurityChecks current;

    public final Context context;
    public final Map<String, CheckResult> results = new ConcurrentHashMap<>();
    public final List<String> runs = Collections.synchronizedList(new ArrayList<>());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final ConfigSource reporter;
    public final CheckManager manager;
    public final ThreatNotifier notifier;
    public final HeartbeatChecker heartbeat;
    public final LifecycleReceiver receiver;
    public final InstallIdStore installIds;

    public SecurityChecks(Context context) {
        this.context = context;
        Resources res = context.getResources();
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        String installer = pm.getInstallerPackageName(packageName);
        String sourceDir = context.getApplicationInfo().sourceDir;
        String[] packageNames = res.getStringArray(R.array.security_package_names);
        String[] signingHashes = res.getStringArray(R.array.security_signing_hashes);
        String[] allowedStores = res.getStringArray(R.array.security_allowed_stores);

        // The stored state first: the config fingerprint is kept there.
        SecureStateManager.INSTANCE.initialize(context);
        ConfigSnapshot snapshot = ConfigSnapshot.create(new TalsecConfig(packageNames, signingHashes, null, allowedStores));
        installIds = new ProviderHolder(context).getInstallIdStore();

        notifier = new ThreatNotifier(context);
        String installId = installIds.installId;
        DeviceInfo deviceInfo = new DeviceInfo(context, installId,
                Base64.encodeToString(installIds.getDeviceKey(), Base64.NO_WRAP),
                HashedPreferenceStore.hashString(installId));
        ReportData reportData = new ReportData(deviceInfo, notifier);
        RuleEntry rules = new RuleEntry(packageName, new RuleGroup.RuleSpec() {
            public String[] getNames() { return signingHashes; }
            public String[] getValues() { return allowedStores; }
            public String[] getAliases() { return allowedStores; }
        }, installer, "signing, package and store rules");
        AppConfig appConfig = new AppConfig(rules, packageName, installer,
                new AppConfig.AppInfo(packageName, new String[] {sourceDir}, null, deviceInfo.getVersion()),
                installId, new AppConfig.Details(installIds.getDeviceId()));
        Config config = new Config(this, appConfig, reportData,
                System.getProperty("security.reportUrl", res.getString(R.string.security_report_url)),
                res.getString(R.string.security_authorization), null, false);
        reporter = new ConfigSource(res.getInteger(R.integer.security_reaction_level), notifier);

        manager = new CheckManager(context, this, config, appConfig,
                new RuleGroup(installer, res.getStringArray(R.array.security_blocked_installers)), reporter);
        // The app's own yes-or-no: installed from one of its allowed stores.
        manager.startSession(snapshot, () -> Arrays.asList(allowedStores).contains(installer));
        heartbeat = new HeartbeatChecker(config, reporter);
        receiver = new LifecycleReceiver(context, heartbeat, notifier);
    }

    /** Creates the checks and sets them going. */
    public static SecurityChecks start(Context context) {
        SecurityChecks checks = new SecurityChecks(context);
        current = checks;
        Natives.INSTANCE.initialize(context);
        checks.executor.execute(checks::scan);
        checks.notifier.startPeriodicRun();
        checks.receiver.onResume(context);
        return checks;
    }

    /** The device scan (ScanTask), then every other check and the session check. */
    public void scan() {
        ScanTask task = new ScanTask(manager, context);
        task.run();
        List<SecurityCheck> scanned = new ArrayList<>(Arrays.asList(manager.hookCheck, manager.debugCheck,
                manager.mountCheck, manager.screenLockCheck, manager.developerCheck, manager.vpnCheck));
        if (task.result != null) scanned.add(manager.integrityCheck);
        for (SecurityCheck check : manager.allChecks()) {
            if (check == null || scanned.contains(check)) continue;
            try {
                check.check(context);
            } catch (RuntimeException e) {
                // One check failing on this device does not stop the others.
                Logger2.warn(TAG, check.getClass().getSimpleName() + " failed: " + e);
            }
        }
        if (manager.sessionCheck != null) manager.sessionCheck.check(context);
    }

    @Override
    public void onCheckResult(String tag, CheckResult result) {
        results.put(tag, result);
        Logger2.info(TAG, tag + (result.isAllowed() ? " threat" : " clean"));
    }

    @Override
    public void logRun(String tag, CheckRun.Status status, Long durationMs) {
        runs.add(tag + " " + status + " " + durationMs);
    }

    @Override
    public Object getRunLog() {
        return String.join(", ", runs);
    }
}
