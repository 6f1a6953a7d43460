package app.security;

import android.content.Context;

import com.zallador.talsec.security.CheckListener;
import com.zallador.talsec.security.IntegrityCheck;
import com.zallador.talsec.security.SessionCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import receiver.ConfigSource;
import receiver.RuleGroup;

/**
 * Builds each check once from the same config, listener and reporter, then hands them out together
 * through allChecks.
 */
public final class CheckManager {
    public final EnvironmentChecks hookCheck;
    public final DebugEnvironmentCheck debugCheck;
    public final DeviceIdentityChecks identityCheck;

    public ScreenLockCheck screenLockCheck = null;
    public IntegrityCheck integrityCheck = null;
    public SessionCheck sessionCheck = null;

    public final ThreatChecker tamperCheck;
    public final MountCheck mountCheck;
    public final SignatureChecker appCheck;
    public final SystemCheck systemCheck;
    public final KeystoreCheck keystoreCheck;

    public final ConfigSource reporter;

    public final DeveloperSettingsCheck developerCheck;
    public final ReflectiveProbeCheck probeCheck;

    public final Config config;

    public final VpnCheck vpnCheck;


    public CheckManager(Context context, CheckListener listener, Config config, AppConfig appConfig, RuleGroup ruleGroup, ConfigSource reporter) {
        this.config = config;
        this.reporter = reporter;

        // May be null when the keyguard service is unavailable; screenLockCheck then stays null.
        KeyguardHelper keyguardHelper = KeyguardHelper.fromContext(context);
        hookCheck = new EnvironmentChecks(config, listener, reporter);
        debugCheck = new DebugEnvironmentCheck(config, listener, reporter);
        identityCheck = new DeviceIdentityChecks(config, listener, reporter);
        mountCheck = new MountCheck(config, listener, reporter);
        appCheck = new SignatureChecker(config, listener, reporter, appConfig.getSignatureLists(), ruleGroup);
        tamperCheck = new ThreatChecker(config, listener, reporter, appConfig.getSignatureLists());
        systemCheck = new SystemCheck(config, context);
        keystoreCheck = new KeystoreCheck(config, reporter, context, appConfig.getLabelProvider());
        // Assigned unconditionally here, so its null default only matters before construction
        // ends.
        integrityCheck = new IntegrityCheck(context, listener, reporter);

        probeCheck = new ReflectiveProbeCheck(config, reporter);


        // No keyguard helper means no screen lock check.
        if (keyguardHelper != null) screenLockCheck = new ScreenLockCheck(keyguardHelper, listener, reporter);
        developerCheck = new DeveloperSettingsCheck(config, reporter);

        vpnCheck = new VpnCheck(config, reporter);
    }


    /**
     * Creates the session check at most once. Later calls and a null setup leave the existing
     * value unchanged.
     */
    public void startSession(ConfigProvider checkerSetup, Checkable checkable) {
        if (sessionCheck == null && checkerSetup != null)
            sessionCheck = new SessionCheck(config, reporter, checkerSetup, checkable);
    }

    /**
     * Returns a new mutable list on each call, in this fixed order. screenLockCheck may be null in
     * it and sessionCheck is never included, so callers must skip null entries.
     */
    public List<SecurityCheck> allChecks() {
        return new ArrayList<>(Arrays.asList(
                appCheck,
                debugCheck,
                tamperCheck,
                identityCheck,
                hookCheck,
                mountCheck,
                probeCheck,
                integrityCheck,
                screenLockCheck,
                keystoreCheck,
                systemCheck,
                developerCheck,
                vpnCheck
        ));
    }

}
