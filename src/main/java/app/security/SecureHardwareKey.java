/*
 * Manages a symmetric keystore entry described by KeyParameters: alias strings, size in bytes,
 * purposes, block mode and padding. The overrides supply the entry, its KeyProtection, unwrapping
 * and a trial cipher for the inherited KeyStoreEntryHandler. getVerifiedKeyInfo reads the stored
 * key's KeyInfo through a named SecretKeyFactory provider and rejects any key whose purposes, size
 * or algorithm differ. isHardwareBacked answers only after that verification succeeds.
 */
package app.security;

import android.annotation.SuppressLint;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProtection;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

import com.zallador.talsec.security.SecurityCheckException;

public class SecureHardwareKey extends KeyStoreEntryHandler {

	public final KeyParameters parameters;
	
	/**
	 * keySize counts bytes, not bits. For example, 32 means a 256-bit key. The secondary string
	 * passed to KeyAliasPair also serves as the key algorithm name in createEntry and
	 * verifyKeyInfo.
	 */
	public static class KeyParameters extends KeyAliasPair {
		public final int keySize;
		public final int purposes;
		public final String blockMode;
		public final String encryptionPadding;

		public KeyParameters(String main, int keySize, String secondary, int purposes,
				String blockMode, String encryptionPadding) {
			
			super(main, secondary);
			
			// Zero and negative sizes are rejected here. Otherwise createEntry would fail later,
			// either with an empty key that SecretKeySpec refuses or with a negative array size.
			if(keySize <= 0) {
				throw new IllegalArgumentException(
					StringDecoder.decodeHexString(
						"B35FAE1D4D2A7A883F61948C62868883506B479781700A6F8BF6D36BB2D9D1D4B11AF0"));
			}
			
			this.keySize = keySize;
			this.purposes = purposes;
			this.blockMode = blockMode;
			this.encryptionPadding = encryptionPadding;
		}
		/**
		 * Helper getter.
		 *
		 * @return the block mode
		 */
		public String getBlockMode() {
			return blockMode;
		}

		/**
		 * Helper getter.
		 *
		 * @return the key size
		 */
		public int getKeySize() {
			return keySize;
		}

		/**
		 * Helper getter.
		 *
		 * @return the encryption padding
		 */
		public String getEncryptionPadding() {
			return encryptionPadding;
		}

		/**
		 * Helper getter.
		 *
		 * @return the purposes
		 */
		public int getPurposes() {
			return purposes;
		}
	}

	public SecureHardwareKey(KeyParameters keyParams, KeyStore keystore) {
		super(keyParams, keystore);
		parameters = keyParams;
	}

	@Override
	public boolean isHardwareBacked() throws SecurityCheckException {
		// Throws, rather than returning false, when the key info cannot be read or does not match
		// the parameters.
		return getVerifiedKeyInfo().isInsideSecureHardware();
	}

	@SuppressLint("WrongConstant")
	@Override
	public KeyStore.ProtectionParameter createProtection(Date expiration) {
		// The expiration argument is not used. The purposes arrive as a plain int instead of an
		// annotated constant, which is what the WrongConstant suppression covers.
		return new KeyProtection.Builder(parameters.getPurposes())
				.setBlockModes(parameters.getBlockMode())
				.setEncryptionPaddings(parameters.getEncryptionPadding())
				.setUserAuthenticationRequired(false)
				.setUserAuthenticationValidityDurationSeconds(Integer.MAX_VALUE)
				.build();
	}

	@Override
	public void initCipher(Key key) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
		// The cipher is only initialised for encryption, to show the key works with this
		// transformation, and is then discarded. init throws InvalidKeyException if the key is
		// rejected.
		Cipher cipher = Cipher.getInstance(StringDecoder.decodeHexString("9E7F93557A0019D7107CA580268F949E43"));
		cipher.init(Cipher.ENCRYPT_MODE, key);
	}

	public final KeyInfo getKeyInfo(SecretKey key) throws SecurityCheckException {
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance(key.getAlgorithm(), 
					StringDecoder.decodeHexString("9E54A408562B3EB33B6AA6952D9998"));
			return (KeyInfo) factory.getKeySpec(key, KeyInfo.class);
		} catch (InvalidKeySpecException e) {
			// An unreadable key spec and a missing algorithm or provider map to different
			// exception factories, so callers can tell the two cases apart.
			throw super.createKeyException(e);
		} catch (NoSuchAlgorithmException | NoSuchProviderException | ProviderException e) {
			throw super.createCryptoError(e);
		}
	}

	public final void verifyKeyInfo(Key key, KeyInfo keyInfo) throws SecurityCheckException {
		int purposes = keyInfo.getPurposes();
		// KeyInfo reports bits, so dividing by 8 matches the byte unit of KeyParameters. A 256-bit
		// key becomes 32.
		int keySize = keyInfo.getKeySize() / 8;
		String algorithm = key.getAlgorithm();

		// The purposes must match exactly. A key with extra or missing purpose bits fails with
		// code -7779, as does a size or algorithm mismatch.
		if (purposes != parameters.getPurposes()
				|| keySize != parameters.getKeySize()
				|| (!parameters.getSecondary().equals(algorithm))) {
			throw new SecurityCheckException(-7779, null);
		}
	}

	/**
	 * Getter for KeyInfo.
	 *
	 * @return Key info verified against the key parameters
	 * @throws SecurityCheckException if the key info cannot be read or does not match the parameters
	 */
	public KeyInfo getVerifiedKeyInfo() throws SecurityCheckException {
		Key rawKey = getKey();
		// If the stored key is not a SecretKey, this cast throws ClassCastException instead of
		// SecurityCheckException. A null key passes the cast but fails at getAlgorithm inside
		// getKeyInfo.
		SecretKey key = (SecretKey) rawKey;
		KeyInfo info = getKeyInfo(key);
		verifyKeyInfo(rawKey, info);
		return info;
	}

	@Override
	public KeyStore.Entry createEntry(Date expiration) {
		byte[] raw = new byte[parameters.getKeySize()];
		// The secondary string becomes the algorithm, and it must equal what verifyKeyInfo later
		// reads from the stored key.
		SecretKey key = new SecretKeySpec(raw, parameters.getSecondary());
		return new KeyStore.SecretKeyEntry(key);
	}

	@Override
	public Key unwrapKey(KeyStore.Entry entry) {
		// Assumes the entry is a SecretKeyEntry, as getEntryClass declares. Any other entry type
		// throws ClassCastException.
		return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
	}

	@Override
	public Class<? extends KeyStore.Entry> getEntryClass() {
		return KeyStore.SecretKeyEntry.class;
	}

}
