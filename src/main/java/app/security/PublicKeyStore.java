/*
 * Saves a public key as Base64 text of its encoded form, together with a plain signature string,
 * and rebuilds the key through KeyFactory when it is read back. getSignature and getPublicKey
 * check contains first and return null when nothing is stored, so callers must handle null.
 */
package app.security;

import android.content.Context;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Persists one public key and one signature string in a HashedPreferenceStore, each under its own
 * fixed key.
 */
public class PublicKeyStore {

    public static final String signatureKey =
            StringCipher.decode("BD53AE1E502C3DA73F7D91932D8299AF4D2F");

    public static final String publicKeyKey =
            StringCipher.decodeParsed(StringCipher.parse("BD53AE1E502C3DA72E66978D2B88A29B4132"));

    public final HashedPreferenceStore storage;

    public PublicKeyStore(Context context) {
        this.storage = new HashedPreferenceStore(context);
    }

    public void storePublicKey(PublicKey key) {
        // NO_WRAP keeps the text on one line, and getPublicKey decodes it with the same flag.
        String base64 = Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
        storage.putString(StringCipher.decode("BD53AE1E502C3DA72E66978D2B88A29B4132"), base64);
    }

    public String getSignature() {
        if (!storage.contains(StringCipher.decode("BD53AE1E502C3DA73F7D91932D8299AF4D2F"))) {
            return null;
        }
        return storage.getString(
                StringCipher.decodeParsed(StringCipher.parse("BD53AE1E502C3DA73F7D91932D8299AF4D2F"))
        );
    }

    public PublicKey getPublicKey() {
        if (!storage.contains(StringCipher.decode("BD53AE1E502C3DA72E66978D2B88A29B4132"))) {
            return null;
        }

        byte[] pubB64 = Base64.decode(
                storage.getString(
                        StringCipher.decodeParsed(StringCipher.parse("BD53AE1E502C3DA72E66978D2B88A29B4132"))
                ),
                Base64.NO_WRAP
        );

        try {
            KeyFactory kf = KeyFactory.getInstance(
                    StringCipher.decodeParsed(StringCipher.parse("8D6981"))
            );
            // getEncoded on a standard public key yields an X.509 SubjectPublicKeyInfo, which is
            // why X509EncodedKeySpec is used to rebuild it.
            return kf.generatePublic(new X509EncodedKeySpec(pubB64));
        } catch (Exception ignored) {
            return null;
        }
    }

    public void storeSignature(String signature) {
        // Replaces any signature stored earlier.
        storage.putString(
                StringCipher.decode("BD53AE1E502C3DA73F7D91932D8299AF4D2F"),
                signature
        );
    }

    public boolean hasSignature() {
        return storage.contains(
                StringCipher.decode("BD53AE1E502C3DA73F7D91932D8299AF4D2F")
        );
    }
}
