package app.security;

/**
 * Static strings decoded from XOR-masked hex at class initialization.
 */
public final class StringConstants {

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

    public static final String[] firstStringArray = new String[] {
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    ""))
    };

    public static final String[] secondStringArray = new String[] {
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    ""))
    };

    public static final String[] thirdStringArray = new String[] {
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

    public static final String[] fourthStringArray = new String[] {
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

    public static final String[] fifthStringArray = new String[] {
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

    public static final String[] sixthStringArray = new String[] {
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

    public static final String[] emptyStringArray = new String[0];

}
