package com.solrarel.clm.clm_android_ninja_hydra.queue;

import android.content.ContentValues;

/**
 * One queued track: its stream (the collector path), whether it is real time, and the track text.
 */
public class TrackEntry {
    private final long id;
    private final String stream;
    private final boolean rt;
    private final String track;

    public TrackEntry(String stream, boolean rt, String track) {
        this(-1L, stream, rt, track);
    }

    public TrackEntry(long id, String stream, boolean rt, String track) {
        this.id = id;
        this.stream = stream;
        this.rt = rt;
        this.track = track;
    }

    public long getId() {
        return id;
    }

    public String getTrack() {
        return track;
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("stream", stream);
        values.put("rt", rt);
        values.put("track", track);
        return values;
    }
}
