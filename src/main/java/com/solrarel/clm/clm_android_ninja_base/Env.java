package com.solrarel.clm.clm_android_ninja_base;

public enum Env {
    DEV,
    LIVE
}
