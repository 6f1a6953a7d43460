package helpers;

import android.content.Context;

import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.uiconfig.FilterUiConfig;
import app.uiconfig.ThemeDataManager;
import util.StringUtils2;

/**
 * The SDK-list filter sheet's theme and data: the SDK-list theme, with what it lacks taken from the
 * preference-centre data (its colours and filter labels), then fixed defaults by theme mode.
 */
public final class FilterSetup {
    public FilterUiConfig uiConfig;
    public JSONObject vendorListUI = new JSONObject();

    public void init(int themeMode, Context context, OTPublishersHeadlessSDK sdk) {
        try {
            vendorListUI = sdk.getPreferenceCenterData();
        } catch (JSONException e) {
            vendorListUI = new JSONObject();
        }
        uiConfig = new ThemeDataManager(context).getSdkListTheme(themeMode);
        if (uiConfig == null) {
            return;
        }
        boolean dark = themeMode == 11;
        uiConfig.backgroundColor = pick(uiConfig.backgroundColor, "PcBackgroundColor", dark ? "#2F2F2F" : "#FFFFFF");
        uiConfig.clearLabelStyle.text = pick(uiConfig.clearLabelStyle.text, "PCenterCancelFiltersText", "");
        uiConfig.clearLabelStyle.textColor = pick(uiConfig.clearLabelStyle.textColor, "PcTextColor", dark ? "#FFFFFF" : "#696969");
        uiConfig.applyFilter.text = pick(uiConfig.applyFilter.text, "PCenterApplyFiltersText", "");
        uiConfig.applyFilter.textColor = pick(uiConfig.applyFilter.textColor, "PcButtonTextColor", "#FFFFFF");
        uiConfig.applyFilter.backgroundColor = pick(uiConfig.applyFilter.backgroundColor, "PcButtonColor", dark ? "#80BE5A" : "#6CC04A");
    }

    private String pick(String value, String key, String fallback) {
        if (!StringUtils2.isEmpty(value)) {
            return value;
        }
        String fromData = vendorListUI.optString(key);
        return !StringUtils2.isEmpty(fromData) ? fromData : fallback;
    }

    /** The categories that hold SDKs (a non-empty SdkIds). */
    public static List<JSONObject> buildFilterList(JSONArray groups) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            JSONArray sdks = group != null ? group.optJSONArray("SdkIds") : null;
            if (sdks != null && sdks.length() > 0) {
                list.add(group);
            }
        }
        return list;
    }
}
