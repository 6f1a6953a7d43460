package app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.norravia.realestate.app.SecurityChecks;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import model.TalsecConfig;
import receiver.LifecycleReceiver;
import securityserver.ReportServer;

/** The security checks as the app's start runs them, on a device the test sets up first. */
@RunWith(RobolectricTestRunner.class)
public class SecurityChecksTest {
    private Application app;
    private ReportServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ReportServer(0);
        System.setProperty("security.reportUrl", server.url("/threat-report"));
        // A clean device: a screen lock, the app installed by the Play store and signed.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        Signature signature = new Signature(new byte[] {1, 2, 3});
        info.signatures = new Signature[] {signature};
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(new Signature[] {signature});
    }

    @After
    public void tearDown() {
        System.clearProperty("security.reportUrl");
        server.stop();
    }

    private SecurityChecks startAndScan() throws Exception {
        // The checks the app's own start set going end, as with the process.
        SecurityChecks first = SecurityChecks.current;
        first.notifier.scheduledTask.cancel(true);
        first.heartbeat.stop();
        first.receiver.unregister(app);
        first.receiver.lifecycle.removeObserver(first.receiver);
        SecurityChecks checks = SecurityChecks.start(app);
        checks.executor.submit(() -> { }).get(60, TimeUnit.SECONDS);
        return checks;
    }

    @Test
    public void startScansTheDeviceAndEveryCheckReports() throws Exception {
        SecurityChecks checks = startAndScan();

        assertEquals(new HashSet<>(Arrays.asList("EnvironmentChecks", "DebugEnvironmentCheck", "MountCheck",
                "ScreenLockCheck", "SignatureChecker", "ThreatChecker", "DeviceIdentityChecks", "IntegrityCheck")),
                checks.results.keySet());
        // The checks without a listener are timed and logged to the event sink.
        String runs = String.join("\n", checks.runs);
        for (String tag : new String[] {BaseSettingsCheck.sourceName, BaseFeatureCheck.sourceName,
                BasePackageCheck.sourceName, com.zallador.talsec.security.SessionCheck.TAG}) {
            assertTrue(tag, runs.contains(tag + " "));
        }
        // Only the two checks whose inputs stay encoded under the blank key (a file path, the
        // digest algorithm's name) find a threat on a clean device.
        assertEquals(new HashSet<>(Arrays.asList("EnvironmentChecks", "SignatureChecker")),
                new HashSet<>(checks.reporter.threats));
        assertEquals(0xFF, checks.notifier.flags);
    }

    @Test
    public void eachConditionIsAThreatOfItsCheck() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(),
                StringDecoder.decodeHexString("BB5FB61F552D2A953B7D81BE318E89844D254281FE72166B88EED37D"), 1);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(false);

        SecurityChecks checks = startAndScan();

        List<String> threats = checks.reporter.threats;
        assertTrue(threats.contains(BaseSettingsCheck.sourceName));
        assertTrue(threats.contains(BaseFeatureCheck.sourceName));
        assertTrue(checks.results.get("DebugEnvironmentCheck").isAllowed());
        assertTrue(checks.results.get("ScreenLockCheck").isAllowed());
        assertTrue(threats.containsAll(Arrays.asList("DebugEnvironmentCheck", "ScreenLockCheck")));
    }

    @Test
    public void anInstallerOutsideTheAllowedStoresIsAPackageMismatch() throws Exception {
        String mismatch = StringDecoder.decodeHexString("B654A3154B303F9B2A439482298A9A956A2A4897");
        startAndScan();
        assertFalse(server.reports.stream().anyMatch(report -> report.body.contains(mismatch)));

        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.example.sideload");
        startAndScan();
        assertTrue(server.reports.stream().anyMatch(report -> report.body.contains(mismatch)));
    }

    @Test
    public void pauseStopsTheHeartbeatAndResumeStartsItAgain() throws Exception {
        SecurityChecks checks = startAndScan();
        LifecycleOwner process = ProcessLifecycleOwner.get();
        checks.receiver.onStateChanged(process, Lifecycle.Event.ON_PAUSE);
        assertFalse(checks.receiver.registered);
        assertNull(checks.heartbeat.scheduledTask);

        checks.receiver.onStateChanged(process, Lifecycle.Event.ON_RESUME);
        assertTrue(checks.receiver.registered);
        Object running = checks.heartbeat.scheduledTask;
        assertNotNull(running);
        // A resume while it runs starts no second one.
        checks.receiver.onStateChanged(process, Lifecycle.Event.ON_RESUME);
        assertSame(running, checks.heartbeat.scheduledTask);
        // A receiver without a heartbeat pauses as well.
        new LifecycleReceiver(app, null, checks.notifier).onStateChanged(process, Lifecycle.Event.ON_PAUSE);
    }

    @Test
    public void threatReportReachesTheServer() throws Exception {
        startAndScan();

        assertFalse(server.reports.isEmpty());
        ReportServer.Report report = server.reports.get(0);
        assertEquals("/threat-report", report.path);
        assertEquals(app.getString(com.norravia.realestate.app.R.string.security_authorization), report.authorization);
        JSONObject json = new JSONObject(report.body);
        assertEquals(app.getPackageName(), json.getString(DeviceInfoReport.appIdField));
        assertTrue(json.getJSONObject(DeviceInfoReport.vendorField).length() > 0);
        JSONObject entries = json.getJSONObject(ThreatReport.ENTRIES_KEY);
        assertEquals("EnvironmentChecks", entries.getString(ThreatReport.IDENTIFIER_KEY));
    }

    @Test
    public void heartbeatArrivesAndAMissingOneIsReported() throws Exception {
        SecurityChecks checks = startAndScan();
        checks.notifier.scheduledTask.cancel(false);
        checks.heartbeat.lastCheckTime = 0;

        checks.notifier.logRandomEvent();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(System.currentTimeMillis() - checks.heartbeat.lastCheckTime < 10_000);

        int reports = server.reports.size();
        checks.heartbeat.lastCheckTime = System.currentTimeMillis() - 11_000;
        checks.heartbeat.runScheduledCheck();
        assertTrue(checks.runs.get(checks.runs.size() - 1).startsWith(HeartbeatChecker.reportKey + " b "));
        assertEquals(reports + 1, server.reports.size());
    }

    @Test
    public void receiverHandsOnItsExtrasAndARepeatedFindingIsSentOnce() throws Exception {
        SecurityChecks checks = startAndScan();
        int reports = server.reports.size();
        Intent background = new Intent(LifecycleReceiver.ACTION_EVENT).setPackage(app.getPackageName())
                .putExtra(LifecycleReceiver.EXTRA_SIDE, "background");

        app.sendBroadcast(background);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && server.reports.size() == reports; i++) Thread.sleep(50);
        assertEquals(reports + 1, server.reports.size());
        assertTrue(server.reports.get(reports).body.contains("background"));
        // The same finding again is not sent again.
        app.sendBroadcast(background);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        assertEquals(reports + 1, server.reports.size());

        app.sendBroadcast(new Intent(LifecycleReceiver.ACTION_EVENT).setPackage(app.getPackageName())
                .putExtra(LifecycleReceiver.EXTRA_CLOSE, "other"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checks.receiver.registered);
        app.sendBroadcast(new Intent(LifecycleReceiver.ACTION_EVENT).setPackage(app.getPackageName())
                .putExtra(LifecycleReceiver.EXTRA_CLOSE, StringDecoder.decodeHexString("9D7D")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(checks.receiver.registered);
    }

    @Test
    public void blankKeyLeavesEachTextEncoded() {
        assertEquals("9778", StringCipher.decodeParsed(StringCipher.parse("9778")));
        assertEquals(LifecycleReceiver.KEY_TYPE, HeartbeatChecker.statusValue);
        assertTrue(HashMatcher.matchesHash("9D7D", "9D7D"));
        assertFalse(HashMatcher.matchesHash("BB5FA20F5E", StringCipher.decode("AD5FAC1F58313F")));
        // Only the valid flag makes a threat while the two encoded texts differ.
        assertFalse(new CheckResult(true, false, true).isAllowed());
        assertTrue(new CheckResult(false, true, true).isAllowed());
    }

    @Test
    public void storedStateSurvivesARestartAndTellsAChangedConfig() throws Exception {
        SecurityChecks checks = startAndScan();
        assertEquals(checks.installIds.installId, new InstallIdStore(app).installId);

        String[] packages = {"com.example." + UUID.randomUUID()};
        assertNull(ConfigSnapshot.create(new TalsecConfig(null, new String[0], null, null)));
        assertNotNull(ConfigSnapshot.create(new TalsecConfig(packages, null, null, null)));
        SecureStateManager.INSTANCE.storeUpdateTime(packages[0], 1700L);
        // The same config again (the next start) keeps what was stored ...
        ConfigSnapshot.create(new TalsecConfig(packages, null, null, null));
        assertTrue(SecureStateManager.INSTANCE.hasSameUpdateTime(packages[0], 1700L));
        // ... a changed one clears it.
        ConfigSnapshot.create(new TalsecConfig(packages, new String[] {"hash"}, null, null));
        assertFalse(SecureStateManager.INSTANCE.hasSameUpdateTime(packages[0], 1700L));
        assertNotEquals(null, SecureStateManager.INSTANCE.getStoredValue(
                String.join(", ", packages) + "hash" + StringDecoder.decodeHexString("B14FAC16") + StringDecoder.decodeHexString("B14FAC16")));
    }
}
