package app.security;

import android.content.Context;

/**
 * Preference store opened under propertyKey with the fixed list of candidate entries.
 */
public class PathCheck extends PrefsStore {
    public static final String propertyKey = StringDecoder.decodeHexString("8B5BAC095C2105BD266790932C8A91");
    public static final String pathKey = StringDecoder.xorDecode(StringDecoder.hexToBytes("BA42B41F4B2C3B94017A91"));
    /**
     * All 37 entries are decoded once at class load and passed to PrefsStore in this order.
     */
    public static final String[] candidatePaths = new String[]{
            StringDecoder.xorDecode(StringDecoder.hexToBytes("936A944F")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B34AB44C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("934AB44C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B36AB44C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("936AB44C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B34A944C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("934A944C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B36A944C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("936A944C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("936A944C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B34AB44D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("934AB44D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B36AB44D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("936AB44D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B34A944D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("934A944D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B36A944D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("936A944D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("936A944D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B34AB442")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("934AB442")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B36AB442")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("936AB442")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B34A9442")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("934A9442")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B36A9442")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("936A9442")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("936A9442")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B34AB443")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("934AB443")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B36AB443")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("936AB443")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B34A9443")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("934A9443")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B36A9443")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("936A9443")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("936A9443"))
    };

    public PathCheck(Context context) {
        super(context, propertyKey, candidatePaths);
    }

    /**
     * Checks for the key before reading it, so an entry that was never written yields null rather
     * than a default value.
     */
    public String findPath() {
        if (contains(StringDecoder.decodeHexString("BA42B41F4B2C3B94017A91"))) {
            return getString(StringDecoder.xorDecode(StringDecoder.hexToBytes("BA42B41F4B2C3B94017A91")));
        }

        return null;
    }
}
