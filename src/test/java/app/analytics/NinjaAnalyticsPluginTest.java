package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.facebook.appevents.AppEventsLogger;
import com.norravia.realestate.app.MainActivity;
import com.solrarel.clm.clm_android_ninja_base.config.ConfigurationManager;
import com.solrarel.clm.clm_android_ninja_base.config.ConfigurationMatrixManager;
import com.solrarel.clm.clm_android_ninja_base.preferences.PreferencesManager;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import trackingserver.TrackingServer;

/** The analytics plug-in as the Dart side calls it, with the stand-in matrix server and collector. */
@RunWith(RobolectricTestRunner.class)
public class NinjaAnalyticsPluginTest {
    private static final String ANALYTICS = "com.norravia.mobile-platform/plugin/analytics";
    private static final String EVENTS = "com.norravia.mobile-platform/plugin/trackers_event_channel";
    private static Path matrix;
    private static TrackingServer server;

    private ActivityController<MainActivity> controller;
    private BinaryMessenger dart;
    private final List<Map<String, Object>> events = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        matrix = Files.createTempFile("matrix", ".json");
        Files.copy(Paths.get("src/main/res/raw/matrix_config.json"), matrix, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server = new TrackingServer(0, matrix).start();
    }

    @Before
    @SuppressWarnings("unchecked")
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        DartExecutor executor = controller.get().getFlutterEngine().getDartExecutor();
        dart = executor.getDartMessenger();
        executor.setDartListener((channel, message) -> {
            if (channel.equals(EVENTS)) {
                events.add((Map<String, Object>) StandardMethodCodec.INSTANCE.decodeEnvelope(message));
            }
        });
        new MethodChannel(dart, EVENTS).invokeMethod("listen", null, null);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void getPlatformVersion() {
        assertEquals("Android 15", call("getPlatformVersion", null));
    }

    @Test
    public void initializeAnalyticsDownloadsTheMatrixKeepsItsETagAndTakes304AsNoChange() throws Exception {
        String version = "served-" + System.nanoTime();
        Files.writeString(matrix, Files.readString(matrix).replaceFirst("\"version\": \"[^\"]*\"", "\"version\": \"" + version + "\""));
        PreferencesManager.setContext(RuntimeEnvironment.getApplication());
        PreferencesManager.clearLastUpdate();
        initialize();
        waitFor(() -> version.equals(ConfigurationManager.getInstance().getMatrixVersion()) ? true : null);
        String etag = PreferencesManager.getLastEtag();
        assertFalse(etag.isEmpty());

        int seen = server.requests.size();
        ConfigurationMatrixManager.getInstance(null, null).setUpMapping();
        waitFor(() -> server.requests.subList(seen, server.requests.size()).contains("GET /config-real-estate-android.json 304") ? true : null);
        assertEquals(version, ConfigurationManager.getInstance().getMatrixVersion());
        assertEquals(etag, PreferencesManager.getLastEtag());
    }

    @Test
    public void aMatrixThatIsNotJsonIsReportedToTheCollectorAndTheCurrentOneStays() throws Exception {
        initialize();
        String before = ConfigurationManager.getInstance().getMatrixVersion();
        String good = Files.readString(matrix);
        Files.writeString(matrix, "<html>busy</html>");
        try {
            ConfigurationMatrixManager.getInstance(null, null).setUpMapping();
            collected("POST /errors", "eN=MAPPING");
        } finally {
            Files.writeString(matrix, good);
        }
        assertEquals(before, ConfigurationManager.getInstance().getMatrixVersion());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void trackedEventsReachTheDartTrackerTheCollectorAndTheAdEventsSdk() {
        initialize();
        int logged = AppEventsLogger.getLoggedEvents().size();
        events.clear();
        Map<String, Object> params = new HashMap<>();
        params.put("query", "2 rooms");
        params.put("price", 120L);
        call("trackEvent", args("eventName", "search", "eventType", "event", "params", params));
        call("trackEvent", args("eventName", "listing", "eventType", "pageView"));
        call("trackEvent", args("eventName", "dropped", "eventType", "other"));

        assertEquals(2, events.size());
        Map<String, Object> search = events.get(0);
        assertEquals("trackEvent", search.get("method"));
        assertEquals("dart_analytics", search.get("tracker"));
        Map<String, Object> payload = (Map<String, Object>) search.get("payload");
        assertEquals("search_results", payload.get("eventName"));
        assertEquals("2 rooms", ((Map<String, Object>) payload.get("params")).get("search_term"));
        assertEquals("pageView", ((Map<String, Object>) events.get(1).get("payload")).get("eventType"));

        List<String> adEvents = AppEventsLogger.getLoggedEvents().subList(logged, AppEventsLogger.getLoggedEvents().size());
        assertTrue(adEvents.toString(), adEvents.contains("fb_mobile_search 120.0 {fb_content_type=property, fb_search_string=2 rooms}"));
        assertTrue(adEvents.get(0).startsWith("Search {"));

        String track = collected("POST /events", "eN=search&");
        assertTrue(track.contains("query=2+rooms") && track.contains("app=real_estate") && track.contains("market=ro"));
        assertFalse(track.contains("price="));
        collected("POST /events", "tN=pageView");
    }

    @Test
    public void tracksStayQueuedWhileTheCollectorIsUnreachable() throws Exception {
        initialize();
        String collector = System.getProperty("ninja.host.collector.example");
        try (java.net.ServerSocket dropping = new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress())) {
            System.setProperty("ninja.host.collector.example", "http://127.0.0.1:" + dropping.getLocalPort());
            call("trackEvent", args("eventName", "offline", "eventType", "event"));
            dropping.accept().close();
        } finally {
            System.setProperty("ninja.host.collector.example", collector);
        }
        assertFalse(server.requests.toString().contains("eN=offline"));
        call("trackEvent", args("eventName", "online", "eventType", "event"));
        assertTrue(collected("POST /events", "eN=online").contains("eN=offline"));
    }

    @Test
    public void sessionIsTheOneOnTheEventsAndTheLongSessionIsStored() {
        initialize();
        events.clear();
        call("trackEvent", args("eventName", "listing", "eventType", "pageView"));
        @SuppressWarnings("unchecked")
        Map<String, Object> params = (Map<String, Object>) ((Map<String, Object>) events.get(0).get("payload")).get("params");
        assertEquals(call("getSession", null), params.get("s"));
        assertEquals(call("getSessionLong", null), params.get("sl"));
        assertEquals(PreferencesManager.getSessionValue(), call("getSessionLong", null));
        assertNotEquals(params.get("s"), params.get("sl"));
    }

    @Test
    public void mapEventNameAndParamKeyFollowTheMatrixAndRejectEmptyInput() {
        initialize();
        assertEquals("Search", call("mapEventName", args("eventName", "search", "trackerKey", "F")));
        assertEquals("unmapped", call("mapEventName", args("eventName", "unmapped", "trackerKey", "F")));
        assertEquals("search_term", call("mapParamKey", args("param", "query", "trackerKey", "D")));
        assertEquals("error INVALID_ARGUMENT", call("mapEventName", args("eventName", "", "trackerKey", "F")));
        assertEquals("error INVALID_ARGUMENT", call("mapParamKey", args("param", "query", "trackerKey", "")));
        assertEquals("error INVALID_ARGUMENT", call("addTracker", args("customTrackerConfig", args("trackerName", "x"))));
    }

    @Test
    public void initializeAnalyticsAndTrackEventWithoutTheirArgumentAreAnsweredWithAnError() {
        assertEquals("error INVALID_ARGUMENT", call("initializeAnalytics", args()));
        assertEquals("error INVALID_ARGUMENT", call("trackEvent", args("eventType", "event")));
    }

    @Test
    public void aNewMatrixChangesTheAdEventsRemapOfAnEventTrackedBefore() throws Exception {
        String good = Files.readString(matrix);
        String first = "first-" + System.nanoTime();
        String second = "second-" + System.nanoTime();
        try {
            Files.writeString(matrix, good.replaceFirst("\"version\": \"[^\"]*\"", "\"version\": \"" + first + "\""));
            PreferencesManager.setContext(RuntimeEnvironment.getApplication());
            PreferencesManager.clearLastUpdate();
            initialize();
            waitFor(() -> first.equals(ConfigurationManager.getInstance().getMatrixVersion()) ? true : null);
            call("trackEvent", args("eventName", "search", "eventType", "event", "params", args("query", "loft")));

            Files.writeString(matrix, good.replaceFirst("\"version\": \"[^\"]*\"", "\"version\": \"" + second + "\"")
                    .replace("fb_mobile_search", "fb_mobile_find"));
            ConfigurationMatrixManager.getInstance(null, null).setUpMapping();
            waitFor(() -> second.equals(ConfigurationManager.getInstance().getMatrixVersion()) ? true : null);
        } finally {
            Files.writeString(matrix, good);
        }
        int logged = AppEventsLogger.getLoggedEvents().size();
        call("trackEvent", args("eventName", "search", "eventType", "event", "params", args("query", "loft")));
        List<String> adEvents = AppEventsLogger.getLoggedEvents().subList(logged, AppEventsLogger.getLoggedEvents().size());
        assertTrue(adEvents.toString(), adEvents.contains("fb_mobile_find 0.0 {fb_content_type=property, fb_search_string=loft}"));
    }

    @Test
    public void consentLiveViewAndShouldTrackEvents() {
        initialize();
        assertEquals(true, call("getShouldTrackEvents", null));
        assertEquals(null, call("setConsentCategories", args("categories", Arrays.asList("analytics", "ads"))));
        assertEquals("error INVALID_ARGUMENT", call("setConsentCategories", args("categories", Collections.emptyList())));
        assertEquals("[\"analytics\",\"ads\"]", PreferencesManager.getConsentCategories());
        call("trackEvent", args("eventName", "consented", "eventType", "event"));
        assertTrue(collected("POST /events", "eN=consented").contains("consent=%5B%22analytics%22%2C%22ads%22%5D"));

        assertEquals(null, call("setLiveViewId", args("liveViewId", "lv-7")));
        assertTrue(PreferencesManager.getIsLiveviewOn());
        assertEquals("lv-7", PreferencesManager.getLiveviewId());
        assertEquals("error INVALID_ARGUMENT", call("setLiveViewId", args()));
    }

    @Test
    public void aStoredOptOutStopsTrackingButStillStartsTheDartTracker() {
        PreferencesManager.setShouldTrackEventsEnabled(RuntimeEnvironment.getApplication(), false);
        try {
            events.clear();
            initialize();
            assertEquals("shouldTrackEvents", events.get(0).get("method"));
            assertEquals("startTracker", events.get(1).get("method"));
            call("trackEvent", args("eventName", "search", "eventType", "event"));
            assertEquals(2, events.size());
            assertEquals(false, call("getShouldTrackEvents", null));
        } finally {
            PreferencesManager.setShouldTrackEventsEnabled(RuntimeEnvironment.getApplication(), true);
        }
    }

    private void initialize() {
        call("addTracker", args("customTrackerConfig", args("trackerName", "dart_analytics", "key", "D")));
        assertEquals(null, call("initializeAnalytics",
                args("analyticsConfig", args("buildVersion", "1.4.0", "isDebugMode", false, "countryCode", "RO"))));
    }

    /** The reply: the result, "error CODE", or "notImplemented". */
    private Object call(String method, Object arguments) {
        Object[] reply = {"no reply"};
        new MethodChannel(dart, ANALYTICS).invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                reply[0] = "error " + code;
            }

            @Override
            public void notImplemented() {
                reply[0] = "notImplemented";
            }
        });
        return reply[0];
    }

    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The first collector request that starts with the prefix and holds the text. */
    private static String collected(String prefix, String text) {
        return waitFor(() -> server.requests.stream().filter(r -> r.startsWith(prefix) && r.contains(text)).findFirst().orElse(null));
    }

    private static <T> T waitFor(Supplier<T> condition) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            T value = condition.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out; server saw " + server.requests);
        return null;
    }
}
