/*
 * Turns the app info in an AppConfig into one flat JSON object. The object holds the package name
 * and the store paths, split into the first path and an array of the rest. It also holds the
 * signing certificate hash and the version name. The hash and version are always written, falling
 * back to decoded defaults when they are null.
 */
package app.security;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportJsonBuilder {
    public static final String PACKAGE_NAME_KEY = StringDecoder.decodeHexString("BE4AB0335D27348C37759C8430");
    public static final String FIRST_VALUE_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("BC5FB20E71232990"));
    public static final String OTHER_VALUES_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("BE56B41F4B2C3B8C376590A2279989B845384D97D2"));
    public static final String VERSION_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("B654B30E582E36992A7A9A8F11848882472E"));
    public static final String DIGEST_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("BE4AB02C5C302991317D"));

    /**
     * Calls getAppInfo again for each field; JSONException from any put is passed to the caller.
     */
    public JSONObject toJson(AppConfig config) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(PACKAGE_NAME_KEY, config.getAppInfo().getPackageName());
        String[] storePaths = config.getAppInfo().getStorePaths();
        // A null or empty array leaves out both path keys. For example, ["a","b","c"] gives first
        // "a" and rest ["b","c"], while ["a"] writes only the first key and no array.
        if (storePaths != null && storePaths.length >= 1) {
            json.put(FIRST_VALUE_KEY, storePaths[0]);
            if (storePaths.length > 1) {
                JSONArray storePathsArray = new JSONArray();
                for (int i = 1; i < storePaths.length; i++) {
                    storePathsArray.put(storePaths[i]);
                }
                json.put(OTHER_VALUES_KEY, storePathsArray);
            }
        }
        String signingCertHash = config.getAppInfo().getSigningCertHash();
        // A null hash is replaced, so DIGEST_KEY is always present.
        signingCertHash = signingCertHash != null ? signingCertHash : StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
        json.put(DIGEST_KEY, signingCertHash);
        String versionName = config.getAppInfo().getVersionName();
        // Likewise, VERSION_KEY is always written even when the version name is null.
        versionName = versionName != null ? versionName : StringDecoder.xorDecode(StringDecoder.hexToBytes("BE5EA2"));
        json.put(VERSION_KEY, versionName);
        return json;
    }
}
