package app.security;

/**
 * StringDecoder under the name most of the checks use, with their short names for its methods.
 */
public final class StringCipher extends StringDecoder {
    public static String decode(String hexString) {
        return decodeHexString(hexString);
    }

    public static byte[] parse(String hex) {
        return hexToBytes(hex);
    }

    public static String decodeParsed(byte[] bytes) {
        return xorDecode(bytes);
    }

    public static String decodeBytes(byte[] bytes) {
        return xorDecode(bytes);
    }
}
