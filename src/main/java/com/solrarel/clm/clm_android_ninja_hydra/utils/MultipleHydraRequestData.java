/*
 * Collects track payload strings into one JSON array and serializes them as an object of the form
 * {"tracks": [...]} for a multi-track request.
 */
package com.solrarel.clm.clm_android_ninja_hydra.utils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.solrarel.clm.clm_android_ninja_base.utils.Logger;
import com.solrarel.clm.clm_android_ninja_hydra.queue.TrackEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipleHydraRequestData {
    private final JSONArray tracks;

    public MultipleHydraRequestData() {
        this.tracks = new JSONArray();
    }

    /**
     * Each call builds a new wrapper around the same array; a JSON error or running out of memory
     * yields the literal {} instead.
     */
    public String getString() {
        try {
            JSONObject data = new JSONObject();

            // package tracks
            data.put("tracks", this.tracks);

            // return json as string
            return (!(data instanceof JSONObject)) ? data.toString(): JSONObjectInstrumentation.toString(data);

        } catch (JSONException je) {
            Logger.e("Exception", je.getMessage());
            return "{}";
        } catch (OutOfMemoryError ome) {
            Logger.e("OutOfMemoryError", ome.getMessage());
            return "{}";
        }
    }

    public void addTrack(TrackEntry entry) {
        // The track text is added as a JSON string element, so it appears quoted in the output
        // rather than as a nested object.
        this.tracks.put(entry.getTrack());
    }


}
