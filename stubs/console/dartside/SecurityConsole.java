package dartside;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;

import com.norravia.realestate.app.SecurityChecks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import app.security.StringDecoder;
import app.security.ThreatReport;
import securityserver.ReportServer;

/**
 * The console's security lines (part of the console runner): "security results" waits for the
 * scan and prints each check's result, the reporter's threats and the runs of the checks without a
 * listener; "security device COND..." sets the device (developer, vpn, debuggable, nolock, lock,
 * store: installed by the Play store, signed: a signing certificate); "security restart" starts the
 * checks again as the next launch would; "security reports" prints what the report server stand-in
 * received; "security heartbeat" runs the status notifier's periodic step; "security silence N"
 * stops the notifier, waits N seconds and runs the heartbeat check.
 */
final class SecurityConsole {
    private int reportsShown;

    /** The stand-in report server, started before the app and named to it by security.reportUrl. */
    static void startServer() throws java.io.IOException {
        ReportServer server = new ReportServer(Integer.getInteger("security.port", 0));
        System.setProperty("security.reportUrl", server.url("/threat-report"));
    }

    void run(String[] parts) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SecurityChecks checks = SecurityChecks.current;
        switch (parts.length > 1 ? parts[1] : "") {
            case "results":
                checks.executor.submit(() -> { }).get(60, TimeUnit.SECONDS);
                new TreeMap<>(checks.results).forEach((tag, result) ->
                        System.out.println("<- security " + tag + ": " + (result.isAllowed() ? "threat" : "clean")));
                System.out.println("<- security threats " + checks.reporter.threats);
                System.out.println("<- security runs " + checks.runs);
                break;
            case "device":
                for (int i = 2; i < parts.length; i++) setDevice(app, parts[i]);
                System.out.println("<- security device set");
                break;
            case "restart":
                // The last run's process ends: its notifier, heartbeat and receiver stop.
                checks.notifier.scheduledTask.cancel(true);
                checks.heartbeat.stop();
                checks.receiver.unregister(app);
                checks.receiver.lifecycle.removeObserver(checks.receiver);
                SecurityChecks.start(app);
                System.out.println("<- security restart: started");
                break;
            case "reports":
                // The server runs outside the app's sandbox: its list is read over HTTP.
                Thread.sleep(500);
                java.net.URL url = new java.net.URL(System.getProperty("security.reportUrl"));
                String[] lines = new String(url.openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).split("\n");
                for (; reportsShown < lines.length && !lines[reportsShown].isEmpty(); reportsShown++) {
                    String[] report = lines[reportsShown].split(" ", 4);
                    System.out.println("<- security report " + report[0] + " " + report[1] + " " + report[2] + " entries "
                            + new org.json.JSONObject(report[3]).getJSONObject(ThreatReport.ENTRIES_KEY));
                }
                break;
            case "heartbeat":
                checks.heartbeat.lastCheckTime = 0;
                checks.notifier.logRandomEvent();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("<- security heartbeat: received "
                        + (System.currentTimeMillis() - checks.heartbeat.lastCheckTime) + " ms ago");
                break;
            case "silence":
                // A status the notifier was sending as it stopped is delivered first.
                checks.notifier.scheduledTask.cancel(true);
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(TimeUnit.SECONDS.toMillis(Long.parseLong(parts[2])));
                int before = checks.runs.size();
                checks.heartbeat.runScheduledCheck();
                System.out.println("<- security heartbeat check: " + checks.runs.subList(before, checks.runs.size()));
                break;
            default:
                System.out.println("?? expected: security results|device COND...|restart|reports|heartbeat|silence SECONDS");
        }
    }

    private static void setDevice(Application app, String condition) throws Exception {
        String pkg = app.getPackageName();
        switch (condition) {
            case "developer":
                // The setting under the name the check reads it by.
                Settings.Secure.putInt(app.getContentResolver(),
                        StringDecoder.decodeHexString("BB5FB61F552D2A953B7D81BE318E89844D254281FE72166B88EED37D"), 1);
                break;
            case "vpn":
                ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
                NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
                shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
                shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
                break;
            case "debuggable":
                app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
                break;
            case "nolock":
            case "lock":
                shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(condition.equals("lock"));
                break;
            case "store":
                app.getPackageManager().setInstallerPackageName(pkg, "com.android.vending");
                break;
            case "signed":
                PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg);
                Signature signature = new Signature(new byte[] {1, 2, 3});
                info.signatures = new Signature[] {signature};
                info.signingInfo = new SigningInfo();
                shadowOf(info.signingInfo).setSignatures(new Signature[] {signature});
                break;
            default:
                System.out.println("?? unknown condition " + condition);
        }
    }
}
