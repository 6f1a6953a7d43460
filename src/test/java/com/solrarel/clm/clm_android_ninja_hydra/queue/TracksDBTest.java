package com.solrarel.clm.clm_android_ninja_hydra.queue;

import static org.junit.Assert.assertEquals;

import com.solrarel.clm.clm_android_ninja_hydra.utils.MultipleHydraRequestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TracksDBTest {
    @Test
    public void queueGivesOldestFirstPerStreamRemovesDoneAndRotatesOneStream() {
        TracksDB db = new TracksDB(RuntimeEnvironment.getApplication());
        for (String track : new String[]{"a=1", "b=2", "c=3"}) {
            db.addTrack("events", false, track);
        }
        db.addTrack("errors", true, "e=1");

        List<TrackEntry> first = db.getTracks("events", 2);
        MultipleHydraRequestData batch = new MultipleHydraRequestData();
        for (TrackEntry entry : first) {
            batch.addTrack(entry);
        }
        assertEquals("{\"tracks\":[\"a=1\",\"b=2\"]}", batch.getString());

        db.removeDoneTracks(first);
        assertEquals("c=3", db.getTracks("events", 10).get(0).getTrack());
        db.rotateEldest("events", 5);
        assertEquals(0, db.size("events"));
        assertEquals(1, db.size());
        db.close();
    }
}
