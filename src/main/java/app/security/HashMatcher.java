package app.security;

/**
 * Helper class that decodes a hex-encoded, XOR-masked string and compares it with an expected value.
 */
public final class HashMatcher{


    /**
     * Decodes the hex text with the XOR key and compares the result with the given value.
     * 
     * @param text The hex-encoded, XOR-masked text to decode
     * @param hash The value to compare against
     * @return true if the decoded text equals the value, false otherwise
     */
    public static boolean matchesHash(String text, String hash) {
        String encoded = StringDecoder.xorDecode(StringDecoder.hexToBytes(text));
        return hash.equals(encoded);
    }


}
