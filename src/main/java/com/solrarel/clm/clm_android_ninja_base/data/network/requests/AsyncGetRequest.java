/*
 * Runs an HTTP GET inside an AsyncTask. The varargs doInBackground casts its arguments to
 * String[], stores them in params and hands off to the base class's requestData, which calls back
 * into getHttpResponse. That method asks subclasses for the URL and extra headers, always starts
 * the header map with a gzip Accept-Encoding, and issues the GET with the base TIME_OUT.
 */
package com.solrarel.clm.clm_android_ninja_base.data.network.requests;

import com.solrarel.clm.clm_android_ninja_base.data.network.HttpClient;
import com.solrarel.clm.clm_android_ninja_base.data.network.responses.HttpResponse;
import com.solrarel.clm.clm_android_ninja_base.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public abstract class AsyncGetRequest<T> extends BaseAsyncRequest {

    private static final String LOG_TAG = AsyncGetRequest.class.getSimpleName();

    protected String[] params;

    @Override
    protected Object doInBackground(Object... objects) {
        return doInBackground((String[]) objects);
    }

    protected String doInBackground(String... params) {
        Logger.d(LOG_TAG, "Running AsyncGetRequest");
        // Stored before requestData runs so that subclass getUrl and populateHeaders can build the
        // request from these arguments.
        this.params = params;
        return requestData();
    }

    @Override
    protected HttpResponse getHttpResponse() {
        String url = getUrl();
        Logger.d(LOG_TAG, "Requesting data to url: " + url);
        Map<String, Object> headers = new HashMap<>();
        // Added before populateHeaders, so a subclass can overwrite it; HttpResponse gunzips the
        // body when the server answers with gzip Content-Encoding.
        headers.put("Accept-Encoding", "gzip");
        populateHeaders(headers);
        Logger.d(LOG_TAG, "Headers:" + headers);
        return createHttpGetResponse(url, headers, TIME_OUT);
    }

    /**
     * Public and non-final, so the actual network call can be replaced, for example to return a
     * canned HttpResponse.
     */
    public HttpResponse createHttpGetResponse(String url, Map<String, Object> headers, int timeout) {
        return HttpClient.iGET(url, timeout, headers);
    }

    protected abstract void populateHeaders(Map<String, Object> headers);

    protected abstract String getUrl();
}
