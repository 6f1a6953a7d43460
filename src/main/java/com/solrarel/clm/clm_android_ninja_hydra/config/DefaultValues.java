package com.solrarel.clm.clm_android_ninja_hydra.config;

/**
 * Defaults of the event collector ("H") tracker.
 */
public final class DefaultValues {
    public static final boolean SHOULD_APPLY_CONSENT = true;
    /** The collector; each stream path is joined to it. */
    public static final String HYDRA_URL = "https://collector.example/";
    public static final int TIMEOUT = 30000;
    /** Tracks sent in one request. */
    public static final int BATCH_SIZE = 50;
    /** Above this many queued tracks the oldest are dropped. */
    public static final int MAX_QUEUE_SIZE = 1000;

    private DefaultValues() {
    }
}
