package com.solrarel.clm.clm_android_ninja_base.common;

public interface Callback<T> {
    void onSuccess(T result);

    void onError(Exception ex);
}
