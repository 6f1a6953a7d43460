package com.norravia.realestate.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Intent launchIntent() {
        return new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    /** Calls a method of the real_estate channel as the Dart side does; returns the reply as text. */
    private static String callRealEstate(MainActivity activity, String method) {
        StringBuilder reply = new StringBuilder();
        new MethodChannel(activity.getFlutterEngine().getDartExecutor().getDartMessenger(), "real_estate")
                .invokeMethod(method, null, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply.append("success:").append(result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.append("error:").append(errorCode);
                    }

                    @Override
                    public void notImplemented() {
                        reply.append("notImplemented");
                    }
                });
        return reply.toString();
    }

    @Test
    public void startsWithFlutterViewAndAnswersOnRealEstateChannel() {
        MainActivity activity = start(launchIntent());

        View content = activity.findViewById(FlutterActivity.FLUTTER_VIEW_ID);
        assertNotNull(content);
        assertTrue(callRealEstate(activity, "getReferrerSource").startsWith("success:"));
    }

    @Test
    public void getReferrerSourceReturnsReferrerTextOrNullText() {
        Intent withReferrer = launchIntent().putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.example.listings"));

        assertEquals("success:android-app://com.example.listings", callRealEstate(start(withReferrer), "getReferrerSource"));
        MainActivity withoutReferrer = start(launchIntent());
        // Robolectric launches with the referrer android-app://referrer; the activity here has none.
        ReflectionHelpers.setField(Activity.class, withoutReferrer, "mReferrer", null);
        assertEquals("success:null", callRealEstate(withoutReferrer, "getReferrerSource"));
    }

    @Test
    public void otherMethodsAreNotImplemented() {
        assertEquals("notImplemented", callRealEstate(start(launchIntent()), "getReferrer"));
    }

    /** Counts the layout passes of the FlutterView in the 100 ms after MainActivity resumes again. */
    private static int layoutsAfterResume(String manufacturer) {
        ShadowBuild.setManufacturer(manufacturer);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup().pause();
        int[] layouts = {0};
        controller.get().findViewById(FlutterActivity.FLUTTER_VIEW_ID).getViewTreeObserver()
                .addOnGlobalLayoutListener(() -> layouts[0]++);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return layouts[0];
    }

    @Test
    public void samsungAtApi34AndAboveRelayoutsFlutterViewAfterResume() {
        assertEquals(1, layoutsAfterResume("SAMSUNG"));
    }

    @Test
    public void otherManufacturersDoNotRelayout() {
        assertEquals(0, layoutsAfterResume("Google"));
    }
}
