package com.solrarel.clm.clm_android_ninja_base.mappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.analytics.FlutterTracker;

import com.solrarel.clm.clm_android_ninja_base.config.CustomConfiguration;
import com.solrarel.clm.clm_android_ninja_base.data.domain.NameMapping;
import com.solrarel.clm.clm_android_ninja_base.data.domain.tracker_configuration.TrackerConfigurationData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MappingManagerTest {
    @Test
    public void mappedNullDropsAParamAndTheTrackerDefaultsDecideTheUnmapped() throws Exception {
        Map<String, String> priceNames = new HashMap<>();
        priceNames.put("X", null);
        Map<String, NameMapping> mappings = new HashMap<>();
        mappings.put("price", new NameMapping(priceNames));
        mappings.put("query", new NameMapping(Collections.singletonMap("X", "q")));
        mappings.put("search", new NameMapping(Collections.singletonMap("X", "s")));
        MappingManager manager = new MappingManager();
        manager.setMappings(mappings);
        FlutterTracker tracker = new FlutterTracker("t", "X", data -> { });
        Map<String, Object> params = new HashMap<>();
        params.put("price", 1);
        params.put("query", "a");
        params.put("other", "b");

        TrackingInfo info = manager.getTrackingInfo("event", tracker, "search", params);
        assertEquals("s", info.getName());
        assertEquals(2, info.getParams().size());
        assertEquals("a", info.getParams().get("q"));

        tracker.setConfiguration(new TrackerConfigurationData(
                new JSONObject("{\"default_track_event\": false, \"default_use_parameter\": false}")));
        assertEquals(Collections.singletonMap("q", "a"), manager.getTrackingInfo("event", tracker, "search", params).getParams());
        assertFalse(manager.getTrackingInfo("event", tracker, "unmapped", params).shouldTrack());
    }

    @Test
    public void theCollectorConsentFlagIsReadAndDefaultsToTrue() throws Exception {
        assertFalse(new CustomConfiguration(new JSONObject("{\"eprivacy_scope\": false}")).getShouldApplyConsent());
        assertTrue(new CustomConfiguration(new JSONObject("{\"path\": \"events\"}")).getShouldApplyConsent());
    }
}
