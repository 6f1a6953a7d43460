// Console runner (part of the engine stand-in, not of the app): plays the Dart side. It launches
// MainActivity under Robolectric, then reads one channel call a line from standard input,
// "CHANNEL METHOD [JSON arguments]", sends it through the engine and prints the reply ("<-"), and
// prints each message that the host sends to a Dart channel ("=>"). A line "pigeon CHANNEL [JSON
// list]" sends the list on a plug-in's pigeon channel instead (see PigeonDart), which also answers
// the host's calls to Dart. System properties: referrer (a URI given to the launch intent as its
// referrer), manufacturer (the device's maker), signin.port and signin.user (see startSignIn).
package dartside;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.norravia.realestate.app.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import signin.AndroidKeyStoreStandIn;
import signin.Browser;
import signin.SignInServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DartConsole {
    public static void main(String[] args) {
        System.exit(new JUnitCore().run(DartConsole.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (System.getProperty("referrer") != null) {
            intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse(System.getProperty("referrer")));
        }
        if (System.getProperty("manufacturer") != null) {
            ShadowBuild.setManufacturer(System.getProperty("manufacturer"));
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        DartExecutor executor = controller.get().getFlutterEngine().getDartExecutor();
        PigeonDart pigeon = new PigeonDart(executor, (channel, arguments) -> System.out.println("=> " + channel + " " + show(arguments)),
                (channel, message) -> System.out.println("=> " + channel + " " + show(values(message))));
        System.out.println("started " + MainActivity.class.getName());
        startTracking(executor);
        SignInServer signIn = startSignIn(pigeon);

        ConsentConsole consent = new ConsentConsole(controller.get());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                continue;
            }
            if (parts.length < 2) {
                System.out.println("?? expected: CHANNEL METHOD [JSON arguments]");
                continue;
            }
            if (parts[0].equals("consent")) {
                consent.run(line.trim().split("\\s+"));
                continue;
            }
            if (parts[0].equals("pigeon")) {
                sendPigeon(pigeon, line.trim().split("\\s+", 3));
                continue;
            }
            Object arguments;
            try {
                arguments = parts.length > 2 ? fromJson(new JSONTokener(parts[2]).nextValue()) : null;
            } catch (JSONException e) {
                System.out.println("?? " + e.getMessage());
                continue;
            }
            String call = parts[0] + " " + parts[1];
            new MethodChannel(executor.getDartMessenger(), parts[0]).invokeMethod(parts[1], arguments, new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    System.out.println("<- " + call + ": success " + show(result));
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    System.out.println("<- " + call + ": error " + errorCode + " " + show(errorMessage) + " " + show(errorDetails));
                }

                @Override
                public void notImplemented() {
                    System.out.println("<- " + call + ": notImplemented");
                }
            });
            shadowOf(Looper.getMainLooper()).idle();
            printAdEvents();
        }
        controller.pause().stop().destroy();
        signIn.stop();
    }

    /**
     * The login plug-in's stand-ins: the sign-in service on 127.0.0.1 (port: setting signin.port,
     * default any free one), the device's key store, and the browser, signed in as the user that the
     * setting signin.user names.
     */
    private static SignInServer startSignIn(PigeonDart pigeon) throws Exception {
        SignInServer server = SignInServer.start(Integer.getInteger("signin.port", 0));
        AndroidKeyStoreStandIn.install();
        pigeon.setWhileWaiting(new Browser(System.getProperty("signin.user", "jane.doe@example.com")));
        System.out.println("sign-in service at " + server.domain());
        return server;
    }

    /** "pigeon CHANNEL [JSON list]": sends the list on the pigeon channel and prints the reply. */
    private static void sendPigeon(PigeonDart pigeon, String[] parts) throws InterruptedException {
        try {
            Object arguments = parts.length > 2 ? fromJson(new JSONTokener(parts[2]).nextValue()) : new ArrayList<>();
            if (!(arguments instanceof List) || pigeon.channel(parts[1]) == null) {
                System.out.println("?? expected: pigeon CHANNEL [JSON list], CHANNEL a host channel or its end");
                return;
            }
            @SuppressWarnings("unchecked")
            Object reply = pigeon.send(parts[1], (List<Object>) arguments);
            System.out.println("<- " + PigeonDart.shortName(pigeon.channel(parts[1])) + ": " + show(reply));
        } catch (JSONException | IllegalStateException e) {
            System.out.println("?? " + e.getMessage());
        }
    }

    // Tracking (analytics plug-in): the stand-in matrix server and event collector on 127.0.0.1
    // (-Dtracking.port, default any free port; -Dmatrix=FILE, default the bundled matrix), whose
    // requests are printed as "== server ...", the Dart side listening on the trackers' event
    // channel, and the events logged to the ad-events SDK stand-in, printed as "== ad-events ...".
    private static final String TRACKERS_EVENT_CHANNEL = "com.norravia.mobile-platform/plugin/trackers_event_channel";
    private int adEventsShown;

    private void startTracking(DartExecutor executor) throws java.io.IOException {
        java.nio.file.Path matrix = java.nio.file.Paths.get(System.getProperty("matrix", "src/main/res/raw/matrix_config.json"));
        trackingserver.TrackingServer server = new trackingserver.TrackingServer(Integer.getInteger("tracking.port", 0), matrix);
        server.setListener(line -> System.out.println("== server " + line));
        server.start();
        new MethodChannel(executor.getDartMessenger(), TRACKERS_EVENT_CHANNEL).invokeMethod("listen", null, null);
    }

    private void printAdEvents() {
        List<String> events = com.facebook.appevents.AppEventsLogger.getLoggedEvents();
        for (; adEventsShown < events.size(); adEventsShown++) {
            System.out.println("== ad-events " + events.get(adEventsShown));
        }
    }

    /** JSON values as the engine's codec carries them: objects as maps, arrays as lists, integers as longs. */
    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).get(i)));
            }
            return list;
        }
        if (json instanceof Integer || json instanceof Long) {
            return ((Number) json).longValue();
        }
        return json == JSONObject.NULL ? null : json;
    }

    private static String show(Object value) {
        Object json = JSONObject.wrap(value);
        String text = json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
        return text.replace("\\/", "/");
    }

    /** Every value of a message in the standard format, in order (a method call, an envelope, an event). */
    private static List<Object> values(ByteBuffer message) {
        List<Object> values = new ArrayList<>();
        if (message != null) {
            message.order(ByteOrder.LITTLE_ENDIAN);
            new StandardMessageCodec() {
                {
                    while (message.hasRemaining()) {
                        values.add(readValue(message));
                    }
                }
            };
        }
        return values;
    }
}
