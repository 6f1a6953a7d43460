/*
 * Fetches a MappingDataEntity with a conditional GET. The ETag saved through PreferencesManager is
 * sent as If-None-Match, and each new ETag is saved back, so an unchanged resource answers 304 and
 * fires no callback. The URL is the first argument given to execute.
 */
package com.solrarel.clm.clm_android_ninja_base.data.network.requests;

import android.text.TextUtils;

import com.solrarel.clm.clm_android_ninja_base.data.api.MappingDataEntity;
import com.solrarel.clm.clm_android_ninja_base.preferences.PreferencesManager;

import java.util.Map;

public class MappingDataEntityRequest extends AsyncGetRequest<MappingDataEntity> {
    @Override
    protected void onPreExecuteRequest() {

    }

    @Override
    protected void saveEtag(String etag) {
        PreferencesManager.saveLastEtag(etag);
    }

    @Override
    protected MappingDataEntity createResponse(int code, String data) {
        return MappingDataEntity.getFromRaw(data);
    }

    @Override
    protected void populateHeaders(Map<String, Object> headers) {
        String lastEtag = PreferencesManager.getLastEtag();
        if (!TextUtils.isEmpty(lastEtag))
            headers.put("If-None-Match", lastEtag);
    }

    @Override
    protected String getUrl() {
        // With no arguments, params[0] throws ArrayIndexOutOfBoundsException; requestData catches
        // it and reports it through onError.
        return (params[0] == null) ? "" : params[0];
    }
}
