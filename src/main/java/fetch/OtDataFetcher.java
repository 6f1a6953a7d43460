/*
 * Reads request settings from shared preferences and SDK parameters into fields, then offers three
 * blocking downloads of preference, banner and vendor data as plain text. The constructor calls
 * loadSettings, so the fields are filled before any fetch. Each fetch builds its own Retrofit
 * client whose interceptor copies the fields into request headers when the request is sent. Each
 * fetch then stores the body, or "error" when none arrives, in the preference store under its own
 * key and returns it in a one-key JSONObject.
 */
package fetch;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import jh.SdkParamsReader;
import util.StringUtils2;

import app.consent.NetLogger;
import app.consent.PrefsWriter;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import okhttp3.Request;


import app.resources.VersionConstants;
import storage.OtPreferenceStore;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class OtDataFetcher {

    /**
     * Source of the SDK parameters and of the version string resource read in loadSettings.
     */
    public final Context context;

    /**
     * These header fields are public and mutable; the interceptors read them at send time, so a
     * value assigned after construction shows up in the headers of later fetches.
     */
    public String cdnLoc;

    public String lang;

    public String appId;

    public String deviceType;

    public String sdkVersion;

    public String countryCode;

    public String regionCode;

    /**
     * Destination of every fetched body, written through PrefsWriter.
     */
    public final OtPreferenceStore preferenceStore;

    /**
     * Throws NullPointerException on a null context or preferences object, or on any null check in
     * loadSettings, so a constructed instance has every header field set.
     */
    public OtDataFetcher(Context requestContext) {
        Objects.requireNonNull(requestContext, "requestContext");
        this.context = requestContext;
        SharedPreferences sharedPrefs = new OtPreferenceStore(requestContext).getPreferences();
        Objects.requireNonNull(sharedPrefs, "sharedPrefs");
        this.preferenceStore = new OtPreferenceStore(requestContext);
        this.loadSettings(sharedPrefs);
    }

    /**
     * Can be called again to refresh the fields. Missing preference keys fall back to empty
     * strings, so those headers go out empty; null SDK parameters, country code or region code
     * throw NullPointerException.
     */
    public final void loadSettings(SharedPreferences sharedPrefs) {
        OTSdkParams params = SdkParamsReader.getSdkParams(this.context);
        Objects.requireNonNull(params, "params");
        String value = sharedPrefs.getString("OTT_BLOBLOCATION", "");
        Objects.requireNonNull(value);
        this.cdnLoc = value;
        value = sharedPrefs.getString("OTT_DOMAIN", "");
        Objects.requireNonNull(value);
        this.appId = value;
        value = sharedPrefs.getString("OTT_LANG_CODE", "");
        Objects.requireNonNull(value);
        this.lang = value;
        // Fixed for every device; nothing in the preferences or parameters changes it.
        this.deviceType = "mobile";

        String sdkVersionName = this.context.getString(VersionConstants.SDK_VERSION);
        String apiVersion = params.getOTSdkAPIVersion();
        // A non-empty API version that differs from the resource version is kept with a warning; a
        // null, empty or equal one takes the else branch and uses the resource version.
        if (!StringUtils2.isNullOrEmpty(apiVersion) && !sdkVersionName.equals(apiVersion)) {
            OTLogger.a("OneTrust", Log.WARN, "API version has been overridden. This feature is for testing only. Do not go live with an overridden API version.");
        } else {
            NetLogger.log("SDK api version not overridden, using SDK version = ", sdkVersionName, "NetworkRequestHandler", Log.INFO);
            apiVersion = sdkVersionName;
        }
        value = apiVersion;
        // Non-null in both branches, since the if branch checked it non-empty and the else branch
        // took the resource string.
        Objects.requireNonNull(value, "sdkVersion");
        this.sdkVersion = value;
        value = params.getOTCountryCode();
        Objects.requireNonNull(value);
        this.countryCode = value;
        value = params.getOTRegionCode();
        Objects.requireNonNull(value);
        this.regionCode = value;
    }

    /**
     * Blocks on network I/O through execute, so on Android it must run off the main thread, where
     * the platform rejects network calls. Returns {"PC": body text} and stores the same text under
     * OTT_PC_DATA.
     */
    public final JSONObject fetchPreferences() throws JSONException {
        JSONObject otData = new JSONObject();
        // A new client and Retrofit instance are built on every call; the scalars converter
        // delivers the body as a raw String.
        DataApi dataApi = new Retrofit.Builder()
                .baseUrl("https://mobile-data.onetrust.io/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                    // addHeader appends rather than replaces, so a header already on the request
                    // would carry two values.
                    public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                        Request request = chain.request();
                        Request.Builder requestBuilder = request.newBuilder();
                        requestBuilder.addHeader("OT-CDN-Location", cdnLoc);
                        requestBuilder.addHeader("OT-App-Id", appId);
                        requestBuilder.addHeader("OT-Language", lang);
                        requestBuilder.addHeader("OT-SDK-Version", sdkVersion);
                        requestBuilder.addHeader("OT-Device-Type",deviceType);
                        requestBuilder.addHeader("OT-Country-Code", countryCode);
                        requestBuilder.addHeader("OT-Region-Code", regionCode);

                        requestBuilder.method(request.method(), request.body());
                        Request newRequest = requestBuilder.build();
                        Objects.requireNonNull(newRequest, "newRequest");

                        return chain.proceed(newRequest);
                    }
                }).build()).build().create(DataApi.class);

        String pcUrl = "https://mobile-data.onetrust.dev/cfw/cmp/v1/preferences";
        Call<String> pcRequest = dataApi.fetch(ConsentHost.url(pcUrl));

        Response<String> response = null;

        try {
            // A null call leaves response null; the logs print null and requireNonNull then throws
            // NullPointerException, which the IOException handler does not catch, so it leaves
            // this method.
            response = pcRequest != null ? pcRequest.execute() : null;
            OTLogger.a("NetworkRequestHandler", Log.INFO, "PC response = " + (response != null ? response.body() : null));
            OTLogger.a("NetworkRequestHandler", Log.INFO, "PC response code = " + (response != null ? response.code() : null));

            Objects.requireNonNull(response);
            // Both timestamps come from the raw OkHttp response. Example: sent at 1000 and
            // received at 2234 gives 1234 ms, so secs is 1 and msecs 234, logged as 1.234 s; %03d
            // pads 45 ms to 045.
            long elapsed = response.raw().receivedResponseAtMillis()-response.raw().sentRequestAtMillis();
            long secs = TimeUnit.MILLISECONDS.toSeconds(elapsed);
            long msecs = elapsed % 1000;
            OTLogger.a("OT_NETWORK_CALL_TIME", Log.DEBUG, String.format("%s %d.%03d s", "Time taken for PC data fetch: ", secs, msecs));
        } catch(IOException e) {
            OTLogger.a("NetworkRequestHandler", Log.INFO, "PC network call response error out = " + e.getMessage());
        }
        // Retrofit gives a null body for non-2xx responses, so an HTTP error also becomes "error";
        // only its code appears in the log above.
        String preferences = response != null ? response.body() : null;
        if (preferences == null) {
            preferences = "error";
        }
        // Stored before the JSON is built, so the preference holds the same text the caller
        // receives, including the "error" marker.
        PrefsWriter.write(this.preferenceStore, "OTT_PC_DATA", preferences);
        // The value is the body as one string, not parsed JSON, so callers parse it themselves.
        JSONObject putResult = otData.put("PC", preferences);
        Objects.requireNonNull(putResult, "putResult");
        return otData;
    }

    /**
     * Same flow as fetchPreferences for the banner: the result is stored under OTT_BANNER_DATA and
     * returned as {"BANNER": body text}, with "error" when no body arrives.
     */
    public final JSONObject fetchBanner() throws JSONException {
        JSONObject otData = new JSONObject();
        DataApi dataApi = new Retrofit.Builder()
                .baseUrl("https://mobile-data.onetrust.io/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                    public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                        Request request = chain.request();
                        Request.Builder requestBuilder = request.newBuilder();
                        requestBuilder.addHeader("OT-CDN-Location", cdnLoc);
                        requestBuilder.addHeader("OT-App-Id", appId);
                        requestBuilder.addHeader("OT-Language", lang);
                        requestBuilder.addHeader("OT-SDK-Version", sdkVersion);
                        requestBuilder.addHeader("OT-Device-Type", deviceType);
                        requestBuilder.addHeader("OT-Country-Code", countryCode);
                        requestBuilder.addHeader("OT-Region-Code", regionCode);

                        requestBuilder.method(request.method(), request.body());
                        Request newRequest = requestBuilder.build();
                        Objects.requireNonNull(newRequest, "newRequest");

                        // Unlike the other two interceptors, this one checks the response from
                        // proceed and throws NullPointerException if it is null.
                        okhttp3.Response origResponse = chain.proceed(newRequest);
                        Objects.requireNonNull(origResponse, "origResponse");
                        return origResponse;
                    }
                }).build()).build().create(DataApi.class);

        String bannerUrl = "https://mobile-data.onetrust.dev/cfw/cmp/v1/banner";
        Call<String> bannerRequest = dataApi.fetch(ConsentHost.url(bannerUrl));
        Response<String> response = null;

        try {
            // A null call throws from requireNonNull below, and an IOException is logged and
            // leaves response null, as in the preferences fetch.
            response = bannerRequest != null ? bannerRequest.execute() : null;
            OTLogger.a("NetworkRequestHandler", Log.INFO, "Banner response = " + (response != null ? response.body() : null));
            OTLogger.a("NetworkRequestHandler", Log.INFO, "Banner response code = " + (response != null ? response.code() : null));

            Objects.requireNonNull(response);
        long elapsed = response.raw().receivedResponseAtMillis()-response.raw().sentRequestAtMillis();
        long secs = TimeUnit.MILLISECONDS.toSeconds(elapsed);
        long msecs = elapsed % 1000;
        OTLogger.a("OT_NETWORK_CALL_TIME", Log.DEBUG, String.format("%s %d.%03d s", "Time taken for Banner data fetch: ", secs, msecs));
        } catch(IOException e) {
            OTLogger.a("NetworkRequestHandler", Log.INFO, "Banner network call response error out = " + e.getMessage());
        }
        // A null body from an IOException or a non-2xx reply becomes the "error" marker.
        String banner = response != null ? response.body() : null;
        if (banner == null) {
            banner = "error";
        }
        PrefsWriter.write(this.preferenceStore, "OTT_BANNER_DATA", banner);
        JSONObject putResult = otData.put("BANNER", banner);
        Objects.requireNonNull(putResult, "putResult");
        return otData;
    }

    /**
     * Same flow for the vendor list: stored under OTT_CMP_VL_DATA and returned as {"VL": body
     * text}.
     */
    public final JSONObject fetchVendors() throws JSONException {
        JSONObject otData = new JSONObject();
        DataApi dataApi = new Retrofit.Builder()
                .baseUrl("https://mobile-data.onetrust.io/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                    public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                        Request request = chain.request();
                        Request.Builder requestBuilder = request.newBuilder();
                        requestBuilder.addHeader("OT-CDN-Location", cdnLoc);
                        requestBuilder.addHeader("OT-App-Id", appId);
                        requestBuilder.addHeader("OT-Language", lang);
                        requestBuilder.addHeader("OT-SDK-Version", sdkVersion);
                        requestBuilder.addHeader("OT-Device-Type", deviceType);
                        requestBuilder.addHeader("OT-Country-Code", countryCode);
                        requestBuilder.addHeader("OT-Region-Code", regionCode);

                        requestBuilder.method(request.method(), request.body());
                        Request newRequest = requestBuilder.build();
                        Objects.requireNonNull(newRequest, "newRequest");

                        return chain.proceed(newRequest);
                    }
                }).build()).build().create(DataApi.class);

        String vendorUrl = "https://mobile-data.onetrust.dev/cfw/cmp/v1/vendors";
        Call<String> vendorRequest = dataApi.fetch(ConsentHost.url(vendorUrl));
        Response<String> response = null;

        try {
            // A null call throws NullPointerException from requireNonNull below; an IOException is
            // logged and leaves response null.
            response = vendorRequest != null ? vendorRequest.execute() : null;
            OTLogger.a("NetworkRequestHandler", Log.INFO, "VL response = " + (response != null ? response.body() : null));
            OTLogger.a("NetworkRequestHandler", Log.INFO, "VL response code = " + (response != null ? response.code() : null));

            Objects.requireNonNull(response);
            long elapsed = response.raw().receivedResponseAtMillis()-response.raw().sentRequestAtMillis();
            long secs = TimeUnit.MILLISECONDS.toSeconds(elapsed);
            long msecs = elapsed % 1000;
            OTLogger.a("OT_NETWORK_CALL_TIME", Log.DEBUG, String.format("%s %d.%03d s", "Time taken for Vendor data fetch: ", secs, msecs));
        } catch(IOException e) {
            OTLogger.a("NetworkRequestHandler", Log.INFO, "Vendor network call response error out = " + e.getMessage());
        }
        // A missing body, whether from a thrown IOException or an unsuccessful HTTP status, is
        // stored and returned as "error".
        String vendors = response != null ? response.body() : null;
        if (vendors == null) {
            vendors = "error";
        }
        PrefsWriter.write(this.preferenceStore, "OTT_CMP_VL_DATA", vendors);
        JSONObject putResult = otData.put("VL", vendors);
        Objects.requireNonNull(putResult, "putResult");
        return otData;
    }
}
