package app.security;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.UUID;

import javax.crypto.Cipher;

import receiver.ConfigSource;

/**
 * Compares a stored token and a stored public key against current values and the Android keystore
 * entry, recording detail pairs when they diverge.
 */
public class KeystoreCheck extends BasePackageCheck {
    public final PublicKeyStore keyStorage;
    public final LabelProvider tokenSource;

    public static final String keyAlias = StringDecoder.decodeHexString("8B5BAC095C21189130779C8F25");
    public static final String keyStoreProvider = StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A408562B3EB33B6AA6952D9998"));
    public static final String cipherTransform = StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6981557C0118D70E58B6B273BB9C9440224B95"));

    public KeystoreCheck(Config cfg, ConfigSource reporter, Context context, LabelProvider tokenSource) {
        super(cfg, reporter);
        this.keyStorage = new PublicKeyStore(context);
        this.tokenSource = tokenSource;
    }

    private CheckResult buildResult(Context context) {
		// verifyToken returns true on mismatch, hence the negation. keyMatches is false only after
		// a failed round trip; keyAbsent is false when the key was regenerated because its alias
		// had vanished.
		boolean valid = !this.verifyToken();
		KeyState keyInfo = this.checkKeystore(context);
		boolean keyMatches = !keyInfo.mismatch;
		boolean keyAbsent = !keyInfo.generated;

		return new CheckResult(valid, keyMatches, keyAbsent);
    }
	
	public void runCheck(Context context) {
		this.applyResult(runTimed(() -> this.buildResult(context)));
    }
	
	/**
	 * Returns true only when an earlier token was stored and differs from the current one. The
	 * first call with a non-null token stores it and returns false. A null token is never stored.
	 */
	public final boolean verifyToken() {
        final String token = this.tokenSource.getTitle();

        if (token == null) {
            return false;
        }

        if (keyStorage.hasSignature()) {
            String storedToken = keyStorage.getSignature();
            if (!token.equals(storedToken)) {
                addStringPair(StringDecoder.decodeHexString("BB53A43B572628973777BC8501839C9E432E"), StringDecoder.xorDecode(StringDecoder.hexToBytes("9056A44019")) + storedToken + StringDecoder.xorDecode(StringDecoder.hexToBytes("F31AAE1F4E787A")) + token);
                return true;
            }
        } else {
            keyStorage.storeSignature(token);
        }

        return false;
    }
	
	/**
	 * Returns null when the alias is missing, holds another entry type, or reading it throws.
	 */
	public final KeyStore.PrivateKeyEntry findPrivateKey(KeyStore ks) {
        try {
            KeyStore.Entry entry = ks.getEntry(keyAlias, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                return (KeyStore.PrivateKeyEntry) entry;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Deletes any entry under the alias, then creates a 2048-bit key pair for encryption and
     * decryption without user authentication. A failure after the delete leaves no entry. The
     * public key is persisted only if the alias exists afterwards. All errors are swallowed, so on
     * failure the previously stored public key stays as it was.
     */
    public final void generateKey(KeyStore ks, Context context) {
        try {
            if (ks.containsAlias(keyAlias)) {
                ks.deleteEntry(StringDecoder.xorDecode(StringDecoder.hexToBytes("8B5BAC095C21189130779C8F25")));
            }

            KeyPairGenerator generator = KeyPairGenerator.getInstance(StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6981")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A408562B3EB33B6AA6952D9998")));
            generator.initialize(new KeyGenParameterSpec.Builder(StringDecoder.xorDecode(StringDecoder.hexToBytes("8B5BAC095C21189130779C8F25")), KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setKeySize(2048)
                    .setEncryptionPaddings(StringDecoder.xorDecode(StringDecoder.hexToBytes("8F71832908123B9C3A7A9B86")))
                    .setUserAuthenticationRequired(false)
                    .build());

            KeyPair kp = generator.generateKeyPair();
            PublicKey publicKey = kp.getPublic();

            if (ks.containsAlias(StringDecoder.xorDecode(StringDecoder.hexToBytes("8B5BAC095C21189130779C8F25")))) {
                this.keyStorage.storePublicKey(publicKey);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Encrypts the sample with the stored public key and decrypts it with the keystore private
     * key. Returns false only when both steps succeed and the text differs; any exception returns
     * true.
     */
    public final boolean testRoundTrip(PublicKey original, KeyStore.PrivateKeyEntry entry, String data) {
        try {
            Cipher encryptCipher = Cipher.getInstance(StringDecoder.decodeHexString("8D6981557C0118D70E58B6B273BB9C9440224B95"));
            encryptCipher.init(Cipher.ENCRYPT_MODE, original);
            byte[] encrypted = encryptCipher.doFinal(data.getBytes(StandardCharsets.UTF_8));

            Cipher decryptCipher = Cipher.getInstance(StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6981557C0118D70E58B6B273BB9C9440224B95")));
            decryptCipher.init(Cipher.DECRYPT_MODE, entry.getPrivateKey());
            byte[] decrypted = decryptCipher.doFinal(encrypted);

            String decryptedString = new String(decrypted, StandardCharsets.UTF_8);
            return data.equals(decryptedString);
        } catch (Exception e) {

        }

        return true;
    }
	
	/**
	 * No stored key: generate, result (false, false). Stored key but alias missing: record a
	 * detail, generate, result (false, true). Private key entry present: the round trip decides
	 * mismatch. Alias present without a private key entry: regenerate, result (false, false). An
	 * exception returns the value set before it.
	 */
	public final KeyState checkKeystore(Context context) {
        KeyState result = new KeyState(false, false);
        try {
            KeyStore ks = KeyStore.getInstance(StringDecoder.decodeHexString("9E54A408562B3EB33B6AA6952D9998"));
            // The keystore must be loaded, here with null parameters, before it can be queried.
            ks.load(null);

            PublicKey storedKey = keyStorage.getPublicKey();

            if (storedKey != null) {
                if (!ks.containsAlias(StringDecoder.xorDecode(StringDecoder.hexToBytes("8B5BAC095C21189130779C8F25")))) {
                    addStringPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("BB53A4315C3B098C316190A22A8A939741")), StringDecoder.xorDecode(StringDecoder.hexToBytes("BE56A91B4A6234972A33938E378599")));
                    generateKey(ks, context);
                    result = new KeyState(false, true);
                } else {
                    KeyStore.PrivateKeyEntry entry = findPrivateKey(ks);

                    if (entry != null) {
                        // A random UUID gives fresh test data on every run.
                        String testData = UUID.randomUUID().toString();
                        if (!testRoundTrip(storedKey, entry, testData)) {
                            addStringPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("BB53A4315C3B098C316190A22A8A939741")), StringDecoder.xorDecode(StringDecoder.hexToBytes("B45FB90A582B28D8337A868C239F9E98")));
                            result = new KeyState(true, false);
                        } else {
                            result = new KeyState(false, false);
                        }
                        return result;
                    }

                    generateKey(ks, context);
                    result = new KeyState(false, false);
                }
            } else {
                generateKey(ks, context);
                result = new KeyState(false, false);
            }
        } catch (Exception ignored) {

        }

        return result;
    }

    @Override
    public void check(Context context) {
        this.runCheck(context);
    }



    @Override
    public boolean isFailed() {
        return false;
    }

    /**
     * mismatch marks a failed round trip; generated marks a key recreated after its alias
     * disappeared.
     */
    public static class KeyState {
        public final boolean mismatch;
        public final boolean generated;

        public KeyState(boolean mismatch, boolean generated) {
            this.mismatch = mismatch;
            this.generated = generated;
        }
    }
}
