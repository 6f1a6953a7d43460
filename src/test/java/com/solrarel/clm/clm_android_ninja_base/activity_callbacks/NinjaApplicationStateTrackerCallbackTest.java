package com.solrarel.clm.clm_android_ninja_base.activity_callbacks;

import static org.junit.Assert.assertEquals;

import com.norravia.realestate.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NinjaApplicationStateTrackerCallbackTest {
    @Test
    public void reportsForegroundPausedAndBackground() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("0", NinjaApplicationStateTrackerCallback.getAppState());
        controller.pause();
        assertEquals("1", NinjaApplicationStateTrackerCallback.getAppState());
        controller.stop();
        assertEquals("2", NinjaApplicationStateTrackerCallback.getAppState());
        controller.start().resume();
        assertEquals("0", NinjaApplicationStateTrackerCallback.getAppState());
        controller.pause().stop().destroy();
    }
}
