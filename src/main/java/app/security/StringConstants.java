/*
 * Holds strings and string arrays that are all decoded when the class is first initialized, so
 * later reads return the stored result with no further work. Each entry passes its hex text
 * through hexToBytes, two hex digits per byte, and then through xorDecode, which XORs byte i with
 * key byte i modulo the key length. With a three-byte key, for example, byte 4 is XORed with key
 * byte 1. Because this runs in static initializers, an exception from any one entry fails the
 * whole class with ExceptionInInitializerError, and any later use throws NoClassDefFoundError.
 */
package app.security;

/**
 * Static strings decoded from XOR-masked hex at class initialization.
 */
public final class StringConstants {

    /**
     * decodeHexString is hexToBytes followed by xorDecode, so this entry is produced the same way
     * as the ones that make the two calls directly.
     */
    public static final String firstString = StringDecoder.decodeHexString(
            "");

    public static final String secondString = StringDecoder.xorDecode(StringDecoder.hexToBytes(
            ""));

    public static final String thirdString = StringDecoder.xorDecode(StringDecoder.hexToBytes(
            ""));

    public static final String fourthString = StringDecoder.xorDecode(StringDecoder.hexToBytes(
            ""));

    public static final String fifthString = StringDecoder.xorDecode(StringDecoder.hexToBytes(
            ""));

    public static final String sixthString = StringDecoder.xorDecode(StringDecoder.hexToBytes(
            ""));

    /**
     * Three entries decoded in the listed order; each array is a single shared instance, so a
     * write to one of its elements is seen by every reader.
     */
    public static final String[] binaryNames = new String[] {
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    ""))
    };

    /**
     * Three entries; like every array here, its length is fixed by the initializer and cannot grow
     * afterwards.
     */
    public static final String[] lookupPrefixes = new String[] {
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    ""))
    };

    /**
     * Six entries, each decoded independently of the others.
     */
    public static final String[] filePaths = new String[] {
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    ""))
    };

    /**
     * Sixteen entries; the array length equals the number of initializer expressions, so adding or
     * removing one changes the bound of any loop that uses length.
     */
    public static final String[] binaryDirectories = new String[] {
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    ""))
    };

    /**
     * Twelve entries; one is split over an extra line but is decoded exactly like the rest.
     */
    public static final String[] protectedPaths = new String[] {
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")
            ),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    ""))
    };

    /**
     * Fifty-two entries, each decoded separately, so this list accounts for most of the work done
     * during class initialization.
     */
    public static final String[] packageNames = new String[] {
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    ""))
    };

    /**
     * A zero-length array has no elements to change, so this one instance can be handed out
     * wherever an empty result is needed.
     */
    public static final String[] emptyStringArray = new String[0];

}
