package app.security;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class PrefsStore {
    /**
     * Separators on both sides let it join the parent of the files directory and a file name
     * directly.
     */
    public static final String storageDir = File.separatorChar +
                    StringCipher.decodeBytes(StringCipher.hexToBytes("AC52A1085C2605882C769392"))
            + File.separatorChar;

    public static final String[] nameSuffixes = new String[]{
            StringCipher.decodeBytes(StringCipher.hexToBytes("EB608938603B1397064593D01A93B9B16A02719AF2233D6087BAFA4CE8C4CBE1AE")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("BA428F1C003B17813679AD8336A08D8816247FA697441978A2")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("9C0DB13975251C81375099D12D9A90C91C1E6483F8")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("880FA13C740008970B23B8A234A091C34C0C499AE352217990E9DF6AF0F481F1937FB30355042CBF")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("9056A642562517B16D528DAD36BC88C6707D1490E6510F47BCBAF74EF7E4DC85B84F9642562F1E94")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("BA56AA4E4C771E881F6796D01ABD96BB453B129E995C3D6FA6B6FA56E2C5F4F3874BAB117D77359D")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("9B7CF43948316D823A69C593248A9EA1681D568B957137659ED4EC48D9EBFEDE966384")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("954AA414582F23AB0455C4D47A9C99B2681B6380F926327A84E9FE54AADDFDDB8840F308762362CA")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("970B861549381DBA3356BEA606DAB198483F77A4E25A01338CDBDB5CF7FFF8CF8A7BB03653")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("8A6F8A430E7A3397187AC1881B87BAA1461E77A0CC56167F9FE48128E594F2E7E75897")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("9809A3000A201F9E1B78B2D104B3BF96621E60C7E3550B52B8CEFF2EF9DCCFD78D7C")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("E94BBA437E3012CC6F7FBD8230BD9CBA7D1342A8C95E296288C48468D5EE8BFA975C")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("BA6F932C43290EA116209BB12AA291A6702F7098E9651C589DCB845BA2C18BECE66AA2146904")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("BD5190094C173E8F1B6396D37B9ECC97681967CAD3603E4FDDF0FC58D5E9EDEF8D0C86026F266D82")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("B156824D0C1B69C06B5093AE06A2CF87471E6FA2F878344CDDCEF12AF0E9DBF99355AF")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("917EA4487F332C926C25B6AF05BEBEC8141D16B69344126FA2D0C029FFE8DADFA575A32C5A153E970B74BC852F8F98A75D")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("9156A828690F318E0E669EA93193889D1D28678891541746A7FBE04EA59FFEFFE703893E5503")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("B27DF41D7B2F37B06B268F9B23829EA71D2567B0E22E396DBBB0FB6DC3F9C3D2EC0E83115F1429AA")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("880BA62A5B082A9C6A61808015B3B89677046CC4D95E283F9ADADD50DEDEFDD98E49AB23")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("A86DA13E76030ECF684196B90BDB959966077FA5F8273649DBE8867CD6C3C987875581167E082B8A")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("EC50862254250ACA367A81B91181A9896D1846A0D3420B4BDDE1FD21C0FEFAE3B408F6")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("9A5E92025F0B33A9047FB2863AACBB88501F4A81D6233B7D9EF18F56F0DAFBC38850A8237234108C")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("856FF133010E6BBC29449898169B8BB95D236CCBC0461A4EA3F6DE57E5E6DE8DAA52AC4B6F262D97")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("BB7EB0235F0A13826E4593AF2486BCBA6A3264AAC2671D4F9BCEF056F6C1FCD38D57F52D09050C9F")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("AA538415011531812C5884B57BADC8C5603240CAF274417E9FC3EF73E4D5F182AB54B24A")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("8876920B5D312A813871C1A908ACCE9E663B608AF0654A46DAE6DD")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("BE0DB8485377339E1769979020A6C99D613B6DCBD66F1A5E9CD5F07FDF9DDECCB96B8F")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("995486087E2D0A996C58C3AF2EBBAD887E2342B9955B0D50BEE6FA73E4CFCDC0E650A703512D6C9D")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("B74CB843562B6FB2277E9CAA12D3B6B677034080E8650132B2EFCF2CF0F4CC82AF5FAB36521A19A0")),
            StringCipher.decodeBytes(StringCipher.hexToBytes("9272B7395B216DCD3F41BD85118CB8C05D094CB6"))
    };
    public static final String MARKER_EXT = StringCipher.decodeHexString("F142AD16");

    public final SharedPreferences prefs;

    /**
     * Preferences are opened under whatever name resolveFileName settles on, which is the given
     * filename only when resolution fails.
     */
    public PrefsStore(Context context, String filename, String[] decoys) {
        String resolved = resolveFileName(context, filename, decoys);
        this.prefs = context.getSharedPreferences(resolved, Context.MODE_PRIVATE);
    }

    /**
     * An existing marker fixes the name across runs; otherwise a random candidate is chosen and
     * recorded. Any exception falls back to the primary name. Empty decoys make nextInt(0) throw,
     * which also ends in the fallback.
     */
    public final String resolveFileName(Context context, String primary, String[] decoys) {
        try {
            String existing = findExistingName(context, decoys);
            if (!existing.isEmpty()) {
                return existing;
            }

            LinkedList<String> names = new LinkedList<>();
            collectCandidates(decoys, names);

            // The mkdir result is ignored; a directory that already exists is fine.
            new File(context.getFilesDir().getParent() + storageDir).mkdir();

            String selected = names.get(new Random().nextInt(names.size()));

            // A marker under the primary name is renamed to the selected name; only the marker
            // moves, not preference data.
            if (markerExists(context, primary)) {
                renameMarkerFile(context, primary, selected);
            } else {
                createMarkerFile(context, selected);
            }
            return selected;
        } catch (Exception e) {
            return primary;
        }
    }

    /**
     * Suffixes form the outer loop, so every decoy is tried with the first suffix before the next
     * suffix is tried. The first marker found wins.
     */
    public final String findExistingName(Context context, String[] decoys) throws SecurityException{
        for (String suffix : nameSuffixes) {
            for (String name : decoys) {
                boolean exists = new File(context.getFilesDir().getParent() + storageDir +
                        name + suffix + MARKER_EXT).exists();

                if (exists) {
                    return name + suffix;
                }
            }
        }
        return StringCipher.decodeHexString("");
    }

    /**
     * apply updates memory at once and writes to disk asynchronously, so a crash right after may
     * lose the write.
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Adds decoys.length times the 30 suffixes; two decoys give 60 candidates in suffix-major
     * order.
     */
    public final void collectCandidates(String[] decoys, List<String> out) throws SecurityException {
        for (String suffix : nameSuffixes) {
            for (String name : decoys) {
                out.add(name + suffix);
            }
        }
    }

    public final boolean markerExists(Context context, String name) throws SecurityException {
        return new File(context.getFilesDir().getParent() +
                storageDir + name + MARKER_EXT).exists();
    }


    public final void renameMarkerFile(Context context, String original,
                                  String updated) throws IOException, SecurityException {

        File source =
                new File(context.getFilesDir().getParent() + storageDir + original + MARKER_EXT);

        File target =
                new File(context.getFilesDir().getParent() + storageDir + updated
                        + StringCipher.decodeBytes(StringCipher.hexToBytes("F142AD16")));

        // renameTo reports failure by returning false, so that is turned into an IOException the
        // caller handles.
        boolean success = source.renameTo(target);
        if (!success) {
            throw new IOException(
                                StringCipher.decodeBytes(StringCipher.hexToBytes("9058A60F4A213B8C377C9BC12F829A82453F4C9DCF371B659FEED277B5D999C7BA54A1175C62358A37749C8F2387DDA445275697C2370B628BF0D37DB2DDCBD0B95FB21F57213F8B")));
        }
    }


    public final void createMarkerFile(Context context, String name) throws IOException {
        File path = new File(context.getFilesDir().getParent() +
                storageDir + name +  MARKER_EXT);
        // createNewFile returns false when the marker already exists, which is also reported as
        // IOException.
        boolean created = path.createNewFile();
        if (!created) {
            throw new IOException(StringCipher.decodeBytes(StringCipher.hexToBytes(
                            "8C52A1085C267AA82C769384308E93934138059FC0701169CAE4DF75F78DD1DCB14EE0195637369C303481C1208EDD93562E4486C473586893A2D070FEC8CACCAC4EA517")));
        }
    }
}
