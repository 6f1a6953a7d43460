/*
 * Builds a new JSON object holding the OS release, manufacturer and model from android.os.Build,
 * returning a fresh instance that the caller owns on each call.
 */
package app.security;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo2 {

    public static final String osVersionKey = StringDecoder.decodeHexString("");

	public static final String manufacturerKey = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

	public static final String modelKey = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

	/**
	 * Key strings are decoded on every call rather than taken from the static fields above.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		
		json.put(StringDecoder.decodeHexString(""), Build.VERSION.RELEASE);
		json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), Build.MANUFACTURER);
		json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), Build.MODEL);
	
		return json;
	}
}
