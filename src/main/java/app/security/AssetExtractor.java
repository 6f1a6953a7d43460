package app.security;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Copies a bundled asset into the app's internal files directory and keeps its
 * path only when the copied data's digest matches the expected value.
 */
public class AssetExtractor {

    public static final String ASSET_NAME = StringCipher.decodeHexString("AB5BAC095C21");
    public static final String ASSET_ENCODING = StringCipher.decodeBytes(StringCipher.hexToBytes("AB59A2"));
    public static final String EXPECTED_HASH
            = StringCipher.decodeBytes(StringCipher.hexToBytes("BA4C982E77002FCE3444B784299A9EA34579639FEE7F3D6FA0F2F458F6CAC0D3AF56B64D747175A0086486DC"));

    public final String extractedPath;

    /**
     * Any failure during extraction leaves extractedPath null instead of failing construction.
     */
    public AssetExtractor(Context context) {
        String path = null;
        try {
            path = extractAsset(context);
        } catch (Exception ignored) {
            // fail silently - path stays null
        }
        this.extractedPath = path;
    }


    public final String extractAsset(Context context) {
        File dir = context.getFilesDir();
        File dest = new File(dir, StringCipher.decodeHexString("AB59A2"));

        // A stale copy is removed first; if it can't be deleted, no path is returned.
        if (dest.exists()) {
            if (!dest.delete()) {
                return null;
            }
        }

        try (InputStream in = context.getAssets().open(StringCipher.decodeBytes(StringCipher.hexToBytes("AB5BAC095C21")));
             FileOutputStream out = new FileOutputStream(dest)) {

            byte[] hash = copyAndDigest(in, out);

            // NO_WRAP keeps line breaks out of the encoding so it can equal the stored string.
            String encodedHash = Base64.encodeToString(hash, Base64.NO_WRAP);
            // A mismatch returns null, so a copy with unexpected content never yields a path.
            if (!EXPECTED_HASH.equals(encodedHash)) {
                return null;
            }
            out.flush();
        } catch (Exception e) {
            return null;
        }
        return dest.getAbsolutePath();
    }

    /**
     * Every byte written is also hashed, so the digest covers exactly the copied data. The loop
     * ends when read returns -1; with an 8192-byte buffer it never returns 0.
     */
    public final byte[] copyAndDigest(InputStream in, OutputStream out) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(
                StringCipher.decodeHexString("8C7281570B776C"));
        byte[] buffer = new byte[8_192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
            digest.update(buffer, 0, read);
        }
        return digest.digest();
    }

    public String getExtractedPath() {
        return extractedPath;
    }
}
