package com.syvinor.shake;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.function.BooleanSupplier;

import shakebackend.ShakeBackend;

/** The SDK's tests run against the back-end stand-in, which the app's setting is pointed at. */
public abstract class ShakeBackendTestBase {
    static ShakeBackend backend;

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

    /** Waits up to ten seconds for the condition, running the main thread's tasks meanwhile. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
