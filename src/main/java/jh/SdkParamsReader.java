package jh;

import android.content.Context;
import android.content.SharedPreferences;

import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;

import storage.OtPreferenceStore;

/** The SDK's start parameters, saved in the consent preferences (empty when unset). */
public final class SdkParamsReader {
    public static OTSdkParams getSdkParams(Context context) {
        SharedPreferences preferences = new OtPreferenceStore(context).getPreferences();
        return new OTSdkParams(preferences.getString("OTT_API_VERSION", ""), preferences.getString("OTT_COUNTRY_CODE", ""),
                preferences.getString("OTT_REGION_CODE", ""));
    }
}
