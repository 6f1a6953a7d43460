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
import android.view.View;
import android.view.ViewGroup;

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
    public static void main(String[] args) throws Exception {
        startShakeBackend();
        SecurityConsole.startServer();
        org.junit.runner.Result result = new JUnitCore().run(DartConsole.class);
        // A line that failed ends the session: say why, and where it came from.
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println("!! the session stopped: " + failure.getException());
            for (StackTraceElement frame : failure.getException().getStackTrace()) {
                System.out.println("!!     at " + frame);
                if (frame.getClassName().startsWith("dartside.")) break;
            }
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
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
        // The device has memory (Robolectric's has none, and the bug-report SDK's share of it would be 0 of 0).
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        memory.totalMem = 4096L << 20;
        memory.availMem = 2560L << 20;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.ActivityManager.class)).setMemoryInfo(memory);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        DartExecutor executor = controller.get().getFlutterEngine().getDartExecutor();
        PigeonDart pigeon = new PigeonDart(executor, (channel, arguments) -> System.out.println("=> " + channel + " " + show(arguments)),
                (channel, message) -> System.out.println("=> " + channel + " " + show(values(message))));
        System.out.println("started " + MainActivity.class.getName());
        startTracking(executor);
        SignInServer signIn = startSignIn(pigeon);

        ConsentConsole consent = new ConsentConsole(controller.get());
        SecurityConsole security = new SecurityConsole();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                continue;
            }
            if (parts[0].equals("shake")) {
                shakeHost = controller;
                shake(parts);
                continue;
            }
            if (parts.length < 2) {
                System.out.println("?? expected: CHANNEL METHOD [JSON arguments]");
                continue;
            }
            if (parts[0].equals("security")) {
                security.run(line.trim().split("\\s+"));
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

    // ---- Bug-report SDK: its back-end stand-in and its calls ------------------------------------
    // The stand-in (stubs/shake-backend) starts before the app, on the port of the app's setting
    // shake_sdk_base_url, for the client of its settings. Lines "shake METHOD [JSON]" call the SDK as
    // the app would: silentReport {"description", "file"}, handleError {"message"}, crash {"message"}
    // (an uncaught exception on a thread), restart (the app's start again, as on the next launch),
    // log {"level", "message"}, insertNotificationEvent {"name", "value"}, registerUser {"id"},
    // updateUserId {"id"}, updateUserMetadata {map}, unregisterUser, setMetadata {"key", "value"},
    // clearMetadata, setUserFeedbackEnabled {"enabled"}, shakeDevice (accelerometer samples); then
    // "shake backend" prints what the stand-in was sent. Each call waits a second for the SDK.
    private static void startShakeBackend() throws Exception {
        String settings = new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("src/main/res/values/shake_sdk_settings.xml")), StandardCharsets.UTF_8);
        java.net.URI url = java.net.URI.create(setting(settings, "shake_sdk_base_url"));
        String id = setting(settings, "shake_client_id");
        String secret = setting(settings, "shake_client_secret");
        try {
            new shakebackend.ShakeBackend(id, secret, url.getPort());
        } catch (java.net.BindException e) {
            // The port is taken: the stand-in takes a free one, and the app is pointed at it.
            System.setProperty("shake.baseUrl", new shakebackend.ShakeBackend(id, secret, 0).baseUrl());
        }
    }

    private static String setting(String xml, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"" + name + "\"[^>]*>([^<]*)<").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private static void shake(String[] parts) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        JSONObject args = parts.length > 2 ? new JSONObject(parts[2]) : new JSONObject();
        switch (parts.length > 1 ? parts[1] : "") {
            case "silentReport":
                String file = args.optString("file", null);
                com.syvinor.shake.Shake.silentReport(args.optString("description"), () -> file == null ? List.of()
                        : List.of(new com.syvinor.shake.report.ShakeFile(new java.io.File(file).getName(), file)), null);
                break;
            case "handleError":
                com.syvinor.shake.Shake.handleError(new RuntimeException(args.optString("message")), args.optString("message"));
                break;
            case "crash":
                Thread thread = new Thread(() -> {
                    throw new IllegalStateException(args.optString("message"));
                });
                thread.start();
                thread.join();
                break;
            case "restart":
                com.syvinor.shake.internal.ShakeState.setStarted(false);
                app.onCreate();
                break;
            case "log":
                com.syvinor.shake.Shake.log(com.syvinor.shake.LogLevel.valueOf(args.optString("level", "INFO")), args.optString("message"));
                break;
            case "insertNotificationEvent":
                com.syvinor.shake.Shake.insertNotificationEvent(args.optString("name"), args.optString("value"));
                break;
            case "registerUser":
                com.syvinor.shake.Shake.registerUser(args.optString("id"));
                break;
            case "updateUserId":
                com.syvinor.shake.Shake.updateUserId(args.optString("id"));
                break;
            case "updateUserMetadata":
                Map<String, String> metadata = new LinkedHashMap<>();
                for (Iterator<String> keys = args.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    metadata.put(key, args.getString(key));
                }
                com.syvinor.shake.Shake.updateUserMetadata(metadata);
                break;
            case "unregisterUser":
                com.syvinor.shake.Shake.unregisterUser();
                break;
            case "setMetadata":
                com.syvinor.shake.Shake.setMetadata(args.optString("key"), args.optString("value"));
                break;
            case "clearMetadata":
                com.syvinor.shake.Shake.clearMetadata();
                break;
            case "setUserFeedbackEnabled":
                com.syvinor.shake.Shake.setUserFeedbackEnabled(args.optBoolean("enabled", true));
                break;
            case "shakeDevice":
                android.hardware.SensorManager sensors = app.getSystemService(android.hardware.SensorManager.class);
                if (sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER) == null) {
                    // Robolectric's device has no accelerometer: it gets one, and the app starts again to find it.
                    shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
                    com.syvinor.shake.internal.ShakeState.setStarted(false);
                    app.onCreate();
                }
                android.hardware.Sensor accelerometer = sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
                // A real sensor's timestamps only grow, from one shake to the next too.
                long start = System.nanoTime();
                for (int i = 0; i < 20; i++) {
                    float force = i % 5 == 4 ? 0f : 30f;
                    shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                            .setSensor(accelerometer).setValues(new float[]{force, force, 0f}).setTimestamp(start + i * 20_000_000L).build());
                }
                break;
            default:
                if (parts.length > 1 && shakeScreens(parts[1], args)) return;
                if (parts.length < 2 || !shakeChat(parts[1], args)) {
                    System.out.println("?? shake: unknown call " + (parts.length > 1 ? parts[1] : ""));
                    return;
                }
                break;
            case "backend":
                String url = System.getProperty("shake.baseUrl", app.getString(com.syvinor.shake.R.string.shake_sdk_base_url))
                        + "stand-in/records";
                try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                    JSONArray records = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.getJSONObject(i);
                        String body = record.optString("body").replaceAll("\\s+", " ");
                        System.out.println("backend " + record.getString("kind") + " " + record.getString("path") + " "
                                + (body.length() > 160 ? body.substring(0, 160) + "..." : body));
                    }
                }
                return;
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Intent opened = shadowOf(app).getNextStartedActivity();
        System.out.println("<- shake " + parts[1] + (opened == null ? "" : ": started " + opened.getComponent().getClassName()
                + " shakeScreen=" + opened.getIntExtra("shakeScreen", -1)));
    }

    // ---- Bug-report SDK: its screens -----------------------------------------------------------
    // show {"screen": "HOME" | "NEW" | "CHAT"} opens the SDK screen as Shake.show does; tap {"text"}
    // taps the row or button showing that text, type {"text"} fills the screen's first text field,
    // back presses back. Each prints the screen shown and its texts.
    private static ActivityController<com.syvinor.shake.ui.ShakeActivity> sdkScreen;

    private static boolean shakeScreens(String call, JSONObject args) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        switch (call) {
            case "show":
                com.syvinor.shake.Shake.show(com.syvinor.shake.ShakeScreen.valueOf(args.optString("screen", "HOME")));
                for (int i = 0; i < 40 && shadowOf(app).peekNextStartedActivity() == null; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(50);
                }
                Intent opened = shadowOf(app).getNextStartedActivity();
                if (opened == null) break;
                sdkScreen = Robolectric.buildActivity(com.syvinor.shake.ui.ShakeActivity.class, opened).setup();
                break;
            case "tap":
                View tapped = args.has("id") ? sdkScreen.get().findViewById(app.getResources().getIdentifier(
                        args.optString("id"), "id", app.getPackageName()))
                        : sdkView(sdkScreen.get().getWindow().getDecorView(), args.optString("text"));
                while (tapped != null && !tapped.hasOnClickListeners()) tapped = (View) tapped.getParent();
                if (tapped != null) tapped.performClick();
                break;
            case "type":
                View field = sdkView(sdkScreen.get().getWindow().getDecorView(), null);
                if (field != null) ((android.widget.EditText) field).setText(args.optString("text"));
                break;
            case "back":
                sdkScreen.get().onBackPressed();
                break;
            default:
                return false;
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        com.syvinor.shake.ui.ShakeActivity screen = sdkScreen == null ? null : sdkScreen.get();
        if (screen == null || screen.isFinishing()) {
            System.out.println("<- shake " + call + ": the SDK screen closed");
            return true;
        }
        List<androidx.fragment.app.Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        androidx.fragment.app.Fragment top = fragments.get(fragments.size() - 1);
        List<String> texts = new java.util.ArrayList<>();
        sdkTexts(top.requireView(), texts);
        System.out.println("<- shake " + call + ": " + top.getClass().getSimpleName() + " " + texts);
        return true;
    }

    /** The text view showing the text (the first text field when text is null), top screen first. */
    private static View sdkView(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = sdkView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        boolean field = view instanceof android.widget.EditText;
        return view instanceof android.widget.TextView && (text == null ? field
                : !field && ((android.widget.TextView) view).getText().toString().contains(text)) ? view : null;
    }

    private static void sdkTexts(View view, List<String> texts) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).length() > 0) {
            texts.add(((android.widget.TextView) view).getText().toString().replaceAll("\\s+", " "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sdkTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    // ---- Bug-report SDK: the support chat ------------------------------------------------------
    // setPushNotificationsToken {"token"}, setUnreadChatMessagesListener (prints "unread N" on each
    // change), agentMessage {"message", "ticketId"} (the back-end stand-in's agent writes in that or
    // the newest ticket), foreground (the app goes to the background and comes back: a sync),
    // notificationReply {"message"} (prints the last chat notification and answers it from there).
    private static ActivityController<MainActivity> shakeHost;

    private static boolean shakeChat(String call, JSONObject args) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        switch (call) {
            case "setPushNotificationsToken":
                com.syvinor.shake.Shake.setPushNotificationsToken(args.optString("token", null));
                return true;
            case "setUnreadChatMessagesListener":
                com.syvinor.shake.Shake.setUnreadChatMessagesListener(count -> System.out.println("unread " + count));
                return true;
            case "agentMessage":
                String url = System.getProperty("shake.baseUrl", app.getString(com.syvinor.shake.R.string.shake_sdk_base_url));
                java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(url + "stand-in/agent_message").openConnection();
                post.setRequestMethod("POST");
                post.setDoOutput(true);
                post.getOutputStream().write(args.toString().getBytes(StandardCharsets.UTF_8));
                System.out.println("backend agent " + post.getResponseCode() + " " + new String(
                        (post.getResponseCode() < 400 ? post.getInputStream() : post.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8));
                return true;
            case "foreground":
                shakeHost.pause().stop();
                shakeHost.restart().resume();
                return true;
            case "notificationReply":
                List<android.app.Notification> shown = shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications();
                android.app.Notification chat = shown.stream().filter(n -> n.actions != null && n.actions.length > 0)
                        .reduce((first, second) -> second).orElse(null);
                if (chat == null) {
                    System.out.println("?? shake: no chat notification");
                    return true;
                }
                androidx.core.app.NotificationCompat.MessagingStyle style =
                        androidx.core.app.NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(chat);
                System.out.println("notification " + style.getConversationTitle() + ": " + style.getMessages().get(style.getMessages().size() - 1).getText());
                android.os.Bundle text = new android.os.Bundle();
                text.putCharSequence("key_text_reply", args.optString("message"));
                Intent answer = new Intent();
                android.app.RemoteInput.addResultsToIntent(chat.actions[0].getRemoteInputs(), answer, text);
                // Android makes the receiver for the broadcast; Robolectric's was made before the SDK started.
                Intent broadcast = new Intent(shadowOf(chat.actions[0].actionIntent).getSavedIntent());
                broadcast.fillIn(answer, 0);
                new com.syvinor.shake.internal.NotificationReceiver().onReceive(app, broadcast);
                return true;
            default:
                return false;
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
