package com.syvinor.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.norravia.realestate.app.R;
import com.norravia.realestate.app.RealEstateApplication;
import com.syvinor.shake.internal.ShakeState;
import com.syvinor.shake.internal.utils.PreferenceUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;

import shakebackend.ShakeBackend;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
    private static ShakeBackend backend;
    private Application app;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new ShakeBackend("realestate-android", "realestate-android-secret", 0);
        System.setProperty("shake.baseUrl", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty("shake.baseUrl");
        backend.stop();
    }

    /** The app's start ran for this test's application (an earlier test's start is left behind). */
    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        if (ShakeState.getContext() != app) {
            ShakeState.setStarted(false);
            app.onCreate();
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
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
}
