package com.syvinor.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norravia.realestate.app.R;
import com.norravia.realestate.app.RealEstateApplication;
import com.syvinor.shake.internal.ApiFactory;
import com.syvinor.shake.internal.AuthRepositoryImpl;
import com.syvinor.shake.internal.ImageStore;
import com.syvinor.shake.internal.ReportManager;
import com.syvinor.shake.internal.ServiceLocator;
import com.syvinor.shake.internal.ShakeDatabase;
import com.syvinor.shake.internal.ScreenBlocker;
import com.syvinor.shake.internal.ShakeFlowController;
import com.syvinor.shake.internal.ShakeRuntimeInfo;
import com.syvinor.shake.internal.ShakeState;
import com.syvinor.shake.internal.ShakeStorage;
import com.syvinor.shake.internal.domain.models.AppRegister;
import com.syvinor.shake.internal.utils.PreferenceUtils;
import com.syvinor.shake.network.NetworkRequestBuilder;
import com.syvinor.shake.report.ShakeFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import shakebackend.ShakeBackend;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest extends ShakeBackendTestBase {
    private Application app;

    /** The app's start ran for this test's application (an earlier test's start is left behind). */
    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        if (ShakeState.getContext() != app) {
            ShakeState.setStarted(false);
            app.onCreate();
        }
    }

    private static List<ShakeBackend.Record> sent(String kind) {
        return backend.records(kind);
    }

    @Test
    public void startAuthenticatesAndRegistersTheApp() throws Exception {
        await(() -> sent("app").stream().anyMatch(r -> r.body.contains("\"bundleId\":\"" + app.getPackageName() + "\"")));
        await(() -> PreferenceUtils.getBoolean(app, "app_is_registered"));
        assertTrue(ShakeState.isAuthenticated());
    }

    @Test
    public void blankCredentialsAreRefusedWithAWarning() {
        ShakeState.setStarted(false);
        Shake.start(app, " ", app.getString(R.string.shake_client_id));
        assertFalse(ShakeState.isStarted());
        assertTrue(ShadowLog.getLogsForTag("Shake").stream().anyMatch(l -> l.msg.contains("Client secret is empty")));
    }

    private static ShakeReportConfiguration withoutScreenshot() {
        ShakeReportConfiguration configuration = new ShakeReportConfiguration();
        configuration.setIncludesScreenshotImage(false);
        return configuration;
    }

    private static boolean reported(String text) {
        return sent("report").stream().anyMatch(r -> r.body.contains(text));
    }

    private static String report(String text) {
        return sent("report").stream().filter(r -> r.body.contains(text)).findFirst().get().body;
    }

    @Test
    public void silentReportReachesTheBackEndWithItsFiles() throws Exception {
        File notes = new File(app.getFilesDir(), "notes.txt");
        Files.writeString(notes.toPath(), "the map stays blank");
        Shake.silentReport("Map is blank", () -> List.of(new ShakeFile("notes.txt", notes.getPath())), withoutScreenshot());
        await(() -> reported("Map is blank"));
        assertTrue(report("Map is blank").contains(backend.baseUrl() + "files/"));
        assertTrue(sent("file").stream().anyMatch(r -> r.body.contains("the map stays blank")));
    }

    @Test
    public void crashIsSentOnTheNextStartAndHandledErrorsAtOnce() throws Exception {
        await(() -> PreferenceUtils.getBoolean(app, "app_is_registered"));
        ServiceLocator.getCrashReporter().uncaughtException(Thread.currentThread(), new IllegalStateException("boom on the map"));
        // The next start is a new process: the app is registered, no token is held.
        ShakeState.setStarted(false);
        ShakeState.setAccessToken(null);
        app.onCreate();
        await(() -> sent("crash").stream().anyMatch(r -> r.body.contains("boom on the map") && r.body.contains("\"reportType\":\"crash\"")));

        Shake.handleError(new RuntimeException("listing failed"), "Listing");
        await(() -> sent("crash").stream().anyMatch(r -> r.body.contains("listing failed") && r.body.contains("non_fatal")));
    }

    @Test
    public void timelineGoesIntoTheNextReportFiltered() throws Exception {
        Shake.setNetworkRequestsFilter(request -> request.getUrl().contains("token") ? null : request);
        Shake.log(LogLevel.INFO, "Search opened");
        Shake.insertNotificationEvent("Price drop", "Flat 3");
        for (String url : new String[]{"https://api.example/token", "https://api.example/listings"}) {
            NetworkRequestBuilder request = new NetworkRequestBuilder();
            request.setUrl(url);
            request.setMethod("GET");
            Shake.insertNetworkRequest(request);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        button.setText("Save search");
        activity.setContentView(button);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        Shake.handleTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0), activity);
        ShakeDatabase db = ServiceLocator.get(ShakeDatabase.class);
        await(() -> !db.getLogEvents().isEmpty() && !db.getNotificationEvents().isEmpty()
                && !db.getNetworkRequests().isEmpty() && !db.getTouchEvents().isEmpty());

        Shake.silentReport("With timeline", null, withoutScreenshot());
        await(() -> reported("With timeline"));
        String body = report("With timeline");
        for (String recorded : new String[]{"Search opened", "Price drop", "api.example/listings", "Save search"}) {
            assertTrue(recorded, body.contains(recorded));
        }
        assertFalse(body.contains("api.example/token"));
        Shake.setNetworkRequestsFilter(null);
    }

    @Test
    public void privateViewsAreBlackedOutInTheScreenshot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        View secret = new View(activity);
        View shown = new View(activity);
        layout.addView(secret, new LinearLayout.LayoutParams(100, 100));
        layout.addView(shown, new LinearLayout.LayoutParams(100, 100));
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        Shake.addPrivateView(secret);

        ShakeFlowController screenshots = new ShakeFlowController(new ShakeRuntimeInfo(app), ServiceLocator.get(ScreenBlocker.class));
        Bitmap screenshot = screenshots.capture(activity.getWindow().getDecorView());
        assertEquals(Color.BLACK, pixelAt(screenshot, secret));
        assertNotEquals(Color.BLACK, pixelAt(screenshot, shown));
        Shake.clearPrivateViews();
    }

    private static int pixelAt(Bitmap screenshot, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return screenshot.getPixel(at[0] + 50, at[1] + 50);
    }

    @Test
    public void userCallsReachTheBackEndInOrder() throws Exception {
        Shake.registerUser("agent-7");
        Shake.updateUserId("agent-8");
        Shake.updateUserMetadata(Map.of("plan", "pro"));
        Shake.unregisterUser();
        await(() -> !sent("user_delete").isEmpty());
        List<String> calls = backend.records().stream().filter(r -> r.kind.startsWith("user"))
                .map(r -> r.kind + " " + r.body).collect(Collectors.toList());
        // The start's own user sync may come in between; the four calls keep their order.
        int registered = indexOf(calls, "user {", "agent-7");
        int renamed = indexOf(calls, "user_update", "\"agent-8\"}");
        int described = indexOf(calls, "user_update", "\"plan\":\"pro\"");
        assertTrue(calls.toString(), registered == 0 && registered < renamed && renamed < described);
        assertEquals("user_delete " + PreferenceUtils.getString(app, "app_uuid"), calls.get(calls.size() - 1));
    }

    private static int indexOf(List<String> calls, String start, String part) {
        for (int i = 0; i < calls.size(); i++) {
            if (calls.get(i).startsWith(start) && calls.get(i).contains(part)) return i;
        }
        return -1;
    }

    @Test
    public void metadataAndFeedbackSwitchShapeTheNextReport() throws Exception {
        Shake.setMetadata("listing", "flat-3");
        Shake.silentReport("With metadata", null, withoutScreenshot());
        await(() -> reported("With metadata"));
        assertTrue(report("With metadata").contains("\"listing\":\"flat-3\""));

        Shake.clearMetadata();
        Shake.setUserFeedbackEnabled(false);
        Shake.silentReport("While off", null, withoutScreenshot());
        Shake.setUserFeedbackEnabled(true);
        Shake.silentReport("After clearing", null, withoutScreenshot());
        await(() -> reported("After clearing"));
        assertFalse(report("After clearing").contains("flat-3"));
        assertFalse(reported("While off"));
    }

    @Test
    public void shakingTheDeviceOpensTheNewTicketScreen() throws Exception {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShakeState.setStarted(false);
        app.onCreate();
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 20; i++) {
            float force = i % 5 == 4 ? 0f : 30f;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{force, force, 0f}).setTimestamp(i * 20_000_000L).build());
        }
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.syvinor.shake.ui.ShakeActivity", opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("shakeScreen", -1));
    }

    @Test
    public void wrongCredentialsGetNoTokenAndAnArchivedAppIsDisabled() throws Exception {
        AuthRepositoryImpl auth = new AuthRepositoryImpl(ApiFactory.createAuthApi(), ApiFactory.createShakeApi(),
                new ShakeStorage(app), new ImageStore(app));
        assertFalse(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                auth.authenticate(app.getString(R.string.shake_client_id), "wrong", continuation)));

        backend.archive("archived.app");
        AppRegister register = new AppRegister();
        register.setBundleId("archived.app");
        assertFalse(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                auth.registerApp(register, continuation)));
        assertTrue(ShakeState.isDisabled());
        assertTrue(PreferenceUtils.getBoolean(app, "is_archived"));
        ShakeState.setArchived(false);
    }

    @Test
    public void aRefusedTokenIsRenewedAndTheCallRetried() throws Exception {
        await(ShakeState::isAuthenticated);
        ShakeState.setAccessToken("refused");
        Shake.silentReport("After a new token", null, withoutScreenshot());
        await(() -> reported("After a new token"));
        assertNotEquals("refused", ShakeState.getAccessToken());
    }

    @Test
    public void aReportTheBackEndCannotTakeStaysPendingAndIsSentOnStart() throws Exception {
        backend.setUnavailable(true);
        Shake.silentReport("Sent later", null, withoutScreenshot());
        ReportManager reportManager = ServiceLocator.get(ReportManager.class);
        await(() -> reportManager.getPendingReports().size() == 1);
        Thread.sleep(500);
        assertEquals(1, reportManager.getPendingReports().size());

        backend.setUnavailable(false);
        reportManager.start();
        await(() -> reported("Sent later"));
        await(() -> reportManager.getPendingReports().isEmpty());
    }
}
