/*
 * Extends the hashed store with a random per-install UUID that is created on first construction
 * and read back afterwards. It also holds a Base64-encoded device key and exposes a device ID
 * taken from an AssetExtractor's extracted path.
 */
package app.security;

import android.content.Context;
import android.util.Base64;

import java.util.UUID;

public final class InstallIdStore extends HashedPreferenceStore {
    // Random installation ID
    public static final String INSTALL_ID_KEY = StringDecoder.decodeHexString("B654B30E582C399D1777");
    public static final String DEVICE_KEY_NAME = StringDecoder.xorDecode(StringDecoder.hexToBytes("B956A11D4A"));

    public final String installId;
    public final AssetExtractor assetExtractor;

    /**
     * contains must run before the ID is chosen: a UUID is generated and stored only when no value
     * is found, so every later construction reuses the first one.
     */
    public InstallIdStore(Context context) {
        super(context);
        if (!contains(INSTALL_ID_KEY)) {
            // No install ID stored, generate a new one
            this.installId = UUID.randomUUID().toString();
            this.putString(INSTALL_ID_KEY, installId);
        } else {
            this.installId = this.getString(INSTALL_ID_KEY);
        }
        this.assetExtractor = new AssetExtractor(context);
    }

    public byte[] getDeviceKey() {
        if (!contains(StringDecoder.decodeHexString("B956A11D4A"))) {
            // With nothing stored, the result is a two-byte zero array rather than null.
            return new byte[2];
        }
        return Base64.decode(this.getString(DEVICE_KEY_NAME), Base64.NO_WRAP);
    }

    public void setDeviceKey(byte[] deviceKey) {
        this.putString(StringDecoder.decodeHexString("B956A11D4A"), Base64.encodeToString(deviceKey, Base64.NO_WRAP));
    }

    public String getDeviceId() {
        return assetExtractor.getExtractedPath();
    }
}
