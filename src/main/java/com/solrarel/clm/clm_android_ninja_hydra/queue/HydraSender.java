package com.solrarel.clm.clm_android_ninja_hydra.queue;

import com.solrarel.clm.clm_android_ninja_base.data.network.HttpClient;
import com.solrarel.clm.clm_android_ninja_base.data.network.responses.HttpResponse;
import com.solrarel.clm.clm_android_ninja_base.utils.Logger;
import com.solrarel.clm.clm_android_ninja_base.utils.StringUtils;
import com.solrarel.clm.clm_android_ninja_hydra.config.DefaultValues;
import com.solrarel.clm.clm_android_ninja_hydra.utils.MultipleHydraRequestData;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads the queued tracks to the collector on one background thread, stream by stream, in
 * batches of {"tracks":[...]} POSTed to the collector URL joined with the stream path. A batch
 * leaves the queue only when the collector answers 2xx; otherwise it stays for the next send.
 */
public class HydraSender {
    private static final String TAG = "HydraSender";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "hydra-sender");
        thread.setDaemon(true);
        return thread;
    });

    private final TracksDB tracksDB;

    public HydraSender(TracksDB tracksDB) {
        this.tracksDB = tracksDB;
    }

    public void send(List<String> streams) {
        executor.execute(() -> {
            for (String stream : streams) {
                sendStream(stream);
            }
        });
    }

    private void sendStream(String stream) {
        Map<String, Object> headers = Collections.singletonMap("Content-Type", "application/json");
        for (List<TrackEntry> tracks; !(tracks = tracksDB.getTracks(stream, DefaultValues.BATCH_SIZE)).isEmpty(); ) {
            MultipleHydraRequestData data = new MultipleHydraRequestData();
            for (TrackEntry track : tracks) {
                data.addTrack(track);
            }
            try {
                HttpResponse response = HttpClient.iPOST(StringUtils.joinUrl(DefaultValues.HYDRA_URL, stream),
                        DefaultValues.TIMEOUT, headers, data.getString());
                if (!response.isSuccess()) {
                    Logger.e(TAG, "Collector answered " + response.getCode() + " for stream " + stream);
                    return;
                }
            } catch (RuntimeException ex) {
                Logger.e(TAG, "Sending stream " + stream + " failed", ex);
                return;
            }
            tracksDB.removeDoneTracks(tracks);
        }
    }
}
