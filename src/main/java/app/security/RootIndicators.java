/*
 * Fixed lookup data for device checks. It has standalone strings, seven string arrays, a table of
 * NamedValues that pairs a name with its accepted values, and a two-entry DIRECTORIES array. No
 * logic runs beyond turning each literal into a String once, so readers get ready values. An
 * exception thrown by the decoder at that point surfaces as ExceptionInInitializerError and leaves
 * the class unusable for the rest of the process.
 */
package app.security;

// Encoded string constants and lists, decoded at class initialization
public final class RootIndicators {

    /**
     * This is the only field here decoded with decodeHexString instead of xorDecode. It therefore
     * cannot be assumed equal to the entries that carry the same hex in PRODUCTS, DEVICES and
     * MODELS.
     */
    public static final String KEYWORD = StringDecoder.decodeHexString("9B48AF135D7602");
    /**
     * The same encoded bytes also appear in PRODUCTS, DEVICES and FINGERPRINTS. Each occurrence is
     * decoded on its own, so editing one copy does not change the others.
     */
    public static final String TOKEN = StringDecoder.xorDecode(
            StringDecoder.hexToBytes("AB4E9637660A3E8A3F749A8F"));
    /**
     * LABEL, MARKER, IDENTIFIER, TERM, SYMBOL, PHRASE, WORD and ENTRY have encodings that appear
     * in no array of this class. Editing one of them affects only code that reads that field
     * directly.
     */
    public static final String LABEL = StringDecoder.xorDecode(
            StringDecoder.hexToBytes("BE54A408562B3ED53C669C8D26"));
    public static final String MARKER = StringDecoder.xorDecode(
            StringDecoder.hexToBytes("EE0FF54F0C706BCD6B"));
    public static final String IDENTIFIER = StringDecoder.xorDecode(
            StringDecoder.hexToBytes("E703F04B0D736ACB6C22C4D073D3C8C1147C17C2"));
    public static final String TERM = StringDecoder.xorDecode(
            StringDecoder.hexToBytes("EC0BF0480F726AC86E23C5D172DBCD"));
    public static final String SYMBOL = StringDecoder.xorDecode(
            StringDecoder.hexToBytes("EE0FF54F0B736DCD6E27CC"));
    /**
     * The same encoded bytes also appear in BRANDS, DEVICES and FINGERPRINTS.
     */
    public static final String TAG = StringDecoder.xorDecode(
            StringDecoder.hexToBytes("B85FAE1F4B2B39"));
    public static final String PHRASE = StringDecoder.xorDecode(
            StringDecoder.hexToBytes("AA54A41F5F2B349D3A"));
    public static final String WORD = StringDecoder.xorDecode(
            StringDecoder.hexToBytes("9155B85A692E3B813B61"));
    public static final String ENTRY = StringDecoder.xorDecode(
            StringDecoder.hexToBytes("9D56B51F6A363B9B3560"));

    /**
     * Ten entries, many of which share encodings with other arrays. The first matches MODELS[1],
     * the second matches DEVICES[8] and MODELS[0], and the fourth matches DEVICES[7]. The last
     * appears in every other array except HARDWARE and DIRECTORIES. The third entry's encoding
     * begins with the second's, and the fifth's begins with the sixth's.
     */
    public static final String[] PRODUCTS = new String[]{
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B855AF1D5527058B3A78")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB25417A6C")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A958AF0201742A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB255E2D359F3276AA912A8493957B331DC4")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB255E2D359F3276")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B155B8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9B48AF135D7602")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AB4E9637660A3E8A3F749A8F")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A403"))
    };

    /**
     * Every entry here also appears in BRANDS, in the same relative order.
     */
    public static final String[] MANUFACTURERS = new String[]{
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AA54AB14563534")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("985FAE03542D2E91317D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A403")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B155B8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8B53A1144D2B3B96085E"))
    };

    /**
     * Holds all MANUFACTURERS entries plus three more.
     */
    public static final String[] BRANDS = new String[]{
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AA54AB14563534")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("985FAE03542D2E91317D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A403")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("927394")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B155B8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8B53A1144D2B3B96085E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B85FAE1F4B2B39")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B85FAE1F4B2B39A7262BC3"))
    };

    /**
     * Nine entries. All of them are encoded as in other arrays except the seventh, whose encoding
     * is the second entry's with bytes appended.
     */
    public static final String[] DEVICES = new String[]{
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B85FAE1F4B2B39")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B85FAE1F4B2B39A7262BC3")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A403")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AB4E9637660A3E8A3F749A8F")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9B48AF135D7602")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B155B8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B85FAE1F4B2B39A7262BC3BE74DF")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A958AF0201742A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB"))
    };

    /**
     * The last three entries are encoded identically to the last three of HARDWARE.
     */
    public static final String[] MODELS = new String[]{
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B855AF1D5527058B3A78")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9B48AF135D7602")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A403")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A408562B3ED80D57BEC1209E949C506B439DD3370032DCDD802D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A408562B3ED80D57BEC1209E949C506B439DD3370032DC")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9A57B5165836358A"))
    };

    /**
     * Seven entries. The third shares its encoding with PRODUCTS, MANUFACTURERS, BRANDS and
     * DEVICES. The second is the encoding of PRODUCTS[3] without its final byte. The first two
     * also reappear as accepted values in PROPERTY_RULES.
     */
    public static final String[] HARDWARE = new String[]{
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B855AC1E5F2B2990")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A958AF020174")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B155B8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AB4E9637663A62CE")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A408562B3ED80D57BEC1209E949C506B439DD3370032DCDD802D")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A408562B3ED80D57BEC1209E949C506B439DD3370032DC")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9A57B5165836358A"))
    };

    /**
     * All four encodings also occur elsewhere: TAG's, HARDWARE[1]'s, the one shared by most
     * arrays, and TOKEN's.
     */
    public static final String[] FINGERPRINTS = new String[]{
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B85FAE1F4B2B39")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A958AF020174")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A403")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AB4E9637660A3E8A3F749A8F"))
    };

    /**
     * Eighteen rules. The first six carry the same single accepted value. The next seven list
     * between one and five values, and the last five pass null instead of an array. Values are
     * reused across rules, and the thirteenth rule's list draws four of its five encodings from
     * PRODUCTS. The seventh rule's first value has the same encoding as the secondary string that
     * ReflectiveProbeCheck reports. The fifth name's encoding extends the fourth's.
     */
    public static final NamedValues[] PROPERTY_RULES = new NamedValues[]{
            new NamedValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B707496841D8D8EAF49244B9BD5780A")), new String[]{ StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4FAE14502C3D"))}),
            new NamedValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B7077908C328E8B954A3F499DC6")), new String[]{ StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4FAE14502C3D"))}),
            new NamedValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B7077808C32828D93482442")), new String[]{ StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4FAE14502C3D"))}),
            new NamedValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B7077808C32879297472A51")), new String[]{ StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4FAE14502C3D"))}),
            new NamedValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B7077808C32879297472A51DFC4710B")), new String[]{ StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4FAE14502C3D"))}),
            new NamedValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B70759C8D2786929E")), new String[]{ StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4FAE14502C3D"))}),
            new NamedValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("AD55EE1C58212E972C6A8184319F")), new String[]{ StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")), StringDecoder.xorDecode(StringDecoder.hexToBytes("EE")), StringDecoder.xorDecode(StringDecoder.hexToBytes("A6"))}),
            new NamedValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("AD55EE1258303E8F3F6190CF34828F84512A49ADC5720E6389E7")), new String[]{ StringDecoder.xorDecode(StringDecoder.hexToBytes("A958AF020174")), StringDecoder.xorDecode(StringDecoder.hexToBytes("B859A525417A6C"))}),
            new NamedValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("AD55EE115C30349D323D948F2699929940294A9DD539106B98E6C178E0C8")), new String[]{ StringDecoder.xorDecode(StringDecoder.hexToBytes("A958AF020174")), StringDecoder.xorDecode(StringDecoder.hexToBytes("B855AC1E5F2B2990")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AD5BAE195137")), StringDecoder.xorDecode(StringDecoder.hexToBytes("B859A525417A6C"))}),
            new NamedValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("AD55EE1258303E8F3F6190")), new String[]{ StringDecoder.xorDecode(StringDecoder.hexToBytes("B855AC1E5F2B2990")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AD5BAE195137")), StringDecoder.xorDecode(StringDecoder.hexToBytes("A958AF020174"))}),
            new NamedValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("AD55EE1258303E8F3F6190CF239E99994B655580C87A197893")), new String[]{ StringDecoder.xorDecode(StringDecoder.hexToBytes("B855AC1E5F2B2990"))}),
            new NamedValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("AD55EE18562D2ED636728785358A8F95")), new String[]{ StringDecoder.xorDecode(StringDecoder.hexToBytes("A958AF020174")), StringDecoder.xorDecode(StringDecoder.hexToBytes("B859A525417A6C")), StringDecoder.xorDecode(StringDecoder.hexToBytes("B855AC1E5F2B2990")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AD5BAE195137"))}),
            new NamedValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("AD55EE184C2B369C7063878E269E9E84")), new String[]{ StringDecoder.xorDecode(StringDecoder.hexToBytes("B855AF1D5527058B3A78")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9B48AF135D7622")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB25417A6C")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5EAB255E2D359F3276")), StringDecoder.xorDecode(StringDecoder.hexToBytes("A958AF0201742A"))}),
            new NamedValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B7065978E3AD3CBDD572E5187D1")), null),
            new NamedValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("AE5FAD0F17313CD638729E841D889C9D413944")), null),
            new NamedValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B70749A8D268D94834C66499DC674197E")), null),
            new NamedValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B70749A8D268D94834C665697D56208")), null),
            new NamedValues(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B7062908C378F")), null)
    };

    /**
     * Two entries whose encodings match nothing else in this class.
     */
    public static final String[] DIRECTORIES = new String[]{
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F049A41958303ED7297A9B852D9C8EDF663851A1C9760A6F8EC4D975F6C8CB")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("F057AE0E163533963A7C82926DA98E8477234480C4733E6586E6D36B"))
    };

}
