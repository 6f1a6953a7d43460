package jh;

import android.content.Context;

import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;

import storage.OtPreferenceStore;

/** The SDK's start parameters, saved in the consent preferences (empty when unset). */
public final class StringUtilsKt {
    public static OTSdkParams getSdkParams(Context context) {
        android.content.SharedPreferences p = new OtPreferenceStore(context).getPreferences();
        return new OTSdkParams(p.getString("OTT_API_VERSION", ""), p.getString("OTT_COUNTRY_CODE", ""),
                p.getString("OTT_REGION_CODE", ""));
    }
}
