package com.solrarel.clm.clm_android_ninja_hydra.client.util;

public class TimeProvider {
    public Long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }
}
