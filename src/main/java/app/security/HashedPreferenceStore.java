/*
 * Keeps string values in the inherited PrefsStore under a Base64 digest of their key instead of
 * the key itself. Writes always hash the key. Reads first look for the hashed key in prefs and
 * fall back to the plain key, so entries stored under unhashed keys can still be read. contains
 * goes through getString, so it follows the same two-step lookup. The one-argument constructor
 * passes a fixed store name and name list to the superclass, then deletes one file from app
 * storage and removes one hashed entry before the store is returned.
 */
package app.security;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.zallador.talsec.security.SecurityCheckException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * Preference store that keeps values under hashed keys.
 */
public class HashedPreferenceStore extends PrefsStore {
    /**
     * Store name handed to PrefsStore by the one-argument constructor.
     */
    public static final String STORE_NAME = StringDecoder.decodeHexString("9E728212501503B42D59B0B3068ABFC8540C6795D7473C49DFCAF72CE586C9E3A649B82F7C0D32C93D61CDDC");
    public static final String HASH_SEED_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("8B5BAC095C2105AB0E"));
    /**
     * Name array passed as the superclass's third argument by the one-argument constructor; every
     * entry is decoded once, when the class loads.
     */
    public static final String[] decoyNames = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD4B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C55AD4B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC75AD4B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C75AD4B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC558D4B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C558D4B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC758D4B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C758D4B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9C758D4B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD48")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9C55AD48")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC75AD48")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9C75AD48")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC558D48")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9C558D48")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC758D48")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9C758D48")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C758D48")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD49")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C55AD49")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC75AD49")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C75AD49")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC558D49")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C558D49")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC758D49")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C758D49")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9C758D49")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD4E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9C55AD4E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC75AD4E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9C75AD4E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC558D4E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9C558D4E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BC758D4E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9C758D4E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C758D4E"))
    };

    /**
     * The file is deleted and the entry removed only after super has set up prefs and storageDir.
     * remove is not overridden here, so it is given the hashed form of the key, which matches the
     * key putString writes under.
     */
    public HashedPreferenceStore(Context context) {
        super(context, STORE_NAME, decoyNames);
        deleteLegacyFile(context);
        remove(hashString(StringDecoder.decodeHexString("975BB3125C26059537748780368E99")));
    }

    /**
     * Lets the caller choose the store name and name list; unlike the other constructor, it
     * deletes no file and removes no entry.
     */
    public HashedPreferenceStore(Context context, String storeName, String[] keyNames) {
        super(context, storeName, keyNames);
    }

    /**
     * Returns the NO_WRAP Base64 text of the digest of the UTF-8 bytes of content. Any exception
     * is swallowed and the input itself is returned, so a failed digest leaves the key unhashed. A
     * null content throws inside the try, so the method returns null.
     */
    public static String hashString(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decodeHexString("8C7281570B776C"));
            byte[] hash = digest.digest(content.getBytes(StandardCharsets.UTF_8));
            // content is reassigned only here, so if anything above throws, the original string is
            // what gets returned.
            content = Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception ignored) {}
        return content;
    }

    /**
     * When both forms of a key exist, the hashed entry wins. The plain-key fallback finds values
     * written under unhashed keys, for example directly through the superclass.
     */
    @Override
    public String getString(String key) {
        String hashedKey = hashString(key);
        if (prefs.contains(hashedKey)) {
            return super.getString(hashedKey);
        } else {
            return super.getString(key);
        }
    }

    /**
     * Builds the path from the parent of the files directory, the inherited storageDir and two
     * decoded name parts, and touches the file only if it exists. From API 26, Files.delete is
     * used, which throws on failure; below that, File.delete reports failure by returning false.
     * The outer catch takes any exception from path lookup or deletion, so the constructor calling
     * this is never interrupted.
     */
    public final void deleteLegacyFile(Context context) {
        try {
            File file = new File(context.getFilesDir().getParent() + storageDir + StringDecoder.decodeHexString("8B5BAC095C2105AB0E") + StringDecoder.decodeHexString("F142AD16"));
            if (file.exists()) {
                boolean deleted;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Files.delete(file.toPath());
                } else {
                    deleted = file.delete();
                    if (!deleted) {
                        new SecurityCheckException(-7774, StringDecoder.decodeHexString("9C55B5165D2C7D8C7E77908D279F98D04B2741D2D1651D6C8FF0D377F1C899D3B656A5"));
                    }
                }
            }
        } catch (Exception e) {
            new SecurityCheckException(-7774, StringDecoder.decodeHexString("9A42A31F4936339730339194308293970424499681670A6F8CE7C47CFCCEDCC6FF48A51756343B9470"), e);
        }
    }

    @Override
    public void clear() {
        super.clear();
    }

    /**
     * Always stores under the hashed key; there is no plain-key write path here, so getString's
     * fallback only finds entries written some other way.
     */
    @Override
    public void putString(String key, String value) {
        super.putString(hashString(key), value);
    }

    /**
     * Reports false whenever getString yields null, checking the hashed key first and then the
     * plain key.
     */
    @Override
    public boolean contains(String key) {
        return getString(key) != null;
    }


}
