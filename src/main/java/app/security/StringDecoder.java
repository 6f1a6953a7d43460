package app.security;

/**
 * Decodes hex-encoded strings that are masked with a static XOR key.
 */
public class StringDecoder{



    // XOR key for decoding
    public static byte[] XOR_KEY = new byte[]{
    };


    /**
     * Decodes bytes using XOR key.
     */
    public static String xorDecode(byte[] bytes) {
        // With a blank key nothing is unmasked: the text stays in its encoded (hex) form.
        if (XOR_KEY.length == 0) {
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) hex.append(String.format("%02X", b));
            return hex.toString();
        }
        byte[] decoded = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            decoded[i] = (byte) (bytes[i] ^ XOR_KEY[i % XOR_KEY.length]);
        }
        return new String(decoded);
    }

    /**
     * Converts hex string to byte array.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i * 2 < hex.length(); i++) {
            bytes[i] = (byte) ((Character.digit(hex.charAt(i * 2), 16) << 4)
                    + Character.digit(hex.charAt(i * 2 + 1), 16));
        }
        return bytes;
    }

    /**
     * Decodes a hex string using the decoder.
     */
    public static String decodeHexString(String hexString) {
        byte[] encrypted = hexToBytes(hexString);
        return xorDecode(encrypted);
    }
}
