/*
 * Base AsyncTask for network requests. requestData drives one request through the subclass hooks
 * onPreExecuteRequest, getHttpResponse, saveEtag and createResponse, and reports the outcome to an
 * optional callback. EXECUTING is static, so it is shared by every instance of every subclass:
 * while one request runs, any other call to requestData returns an empty string without calling a
 * hook or the callback.
 */
package com.solrarel.clm.clm_android_ninja_base.data.network.requests;

import android.os.AsyncTask;

import com.solrarel.clm.clm_android_ninja_base.common.Callback;
import com.solrarel.clm.clm_android_ninja_base.data.network.responses.HttpResponse;
import com.solrarel.clm.clm_android_ninja_base.utils.Logger;
import com.solrarel.clm.clm_android_ninja_base.utils.StringUtils;

import com.newrelic.agent.android.tracing.Trace;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;

public abstract class BaseAsyncRequest extends AsyncTask<Object, Integer, Object> implements TraceFieldInterface {

    /**
     * Passed by AsyncGetRequest as the timeout argument to HttpClient.iGET.
     */
    protected static final int TIME_OUT = 30000;
    protected static boolean EXECUTING = false;
    protected static final String TAG = "BaseAsyncRequest";

    public Trace _nr_trace;
    protected Callback<Object> callback = null;
    protected String extraParams;

    protected String requestData() {
        Logger.d(TAG, "Requesting Data");
        // Second and later concurrent callers get an empty string and no callback at all.
        if (EXECUTING)
            return "";
        onPreExecuteRequest();
        // Set only after onPreExecuteRequest returns, so the flag does not cover that hook.
        EXECUTING = true;
        String output = "";
        try {
            HttpResponse httpResponse = getHttpResponse();
            int returnCode = httpResponse.getCode();
            output = httpResponse.getContent();
            // A null body is turned into an empty string, so callers and createResponse never see
            // null here.
            output = output != null ? output : "";
            // The ETag is saved before the status is checked, so it is kept for error and 304
            // responses too.
            if (httpResponse.containsEtag())
                saveEtag(httpResponse.getEtag());
            // A 2xx gives a success callback with the subclass-built object. A 304 gives no
            // callback and returns the body. Any other status gives an error callback carrying the
            // code and body.
            if(httpResponse.isSuccess()) {
                sendCallback(createResponse(returnCode, output));
            } else if (!httpResponse.notModified()){
                String msg = "Error occurred, Error Code: " + returnCode + "\n" + "Body: " + output;
                Logger.e(TAG, msg);
                sendErrorCallback(new Exception(msg));
            }
        } catch (Exception ex) {
            Logger.e(TAG, ex);
            String errorString = StringUtils.getErrorString(ex);
            sendErrorCallback(ex);
            // On an exception the caller gets the error text, not the body.
            return errorString;
        } finally {
            // Runs on every exit path, including the exception return, so one failure cannot block
            // later requests.
            EXECUTING = false;
        }
        return output;
    }

    protected void sendCallback(Object o) {
        if(callback != null)
            callback.onSuccess(o);
    }
    protected void sendErrorCallback(Exception ex) {
        if(callback != null)
            callback.onError(ex);
    }

    @Override
    public void _nr_setTrace(Trace trace) {
        try {
            _nr_trace = trace;
        } catch (Exception e) {
        }
    }

    /**
     * Default hook does nothing; subclasses override it to keep the ETag.
     */
    protected void saveEtag(String etag) {

    }

    protected abstract HttpResponse getHttpResponse();
    protected abstract Object createResponse(int code, String data);
    protected abstract void onPreExecuteRequest();
    public void setCallback(Callback<Object> callback) {
        this.callback = callback;
    }
}
