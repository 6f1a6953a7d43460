package app.security;

import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;

import com.zallador.talsec.security.SecurityCheckException;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.util.Date;

import javax.crypto.NoSuchPaddingException;

/**
 * Base for {@link KeyStoreHandler} implementations that back a key with a
 * {@link java.security.KeyStore} entry.
 *
 * <p>Checked {@code KeyStore} exceptions are wrapped into {@link SecurityCheckException} in one place;
 * subclasses provide only the entry type, protection parameters, and key check.
 */
public abstract class KeyStoreEntryHandler implements KeyStoreHandler {


    /** Alias pair; the primary alias names the KeyStore entry. */
    public final KeyAliasPair alias;

    public final KeyStore keyStore;

    /**
     * Holds a primary and a secondary alias.
     */
    public static class KeyAliasPair {
        public final String primary;
        public final String secondary;

        public KeyAliasPair(String primary, String secondary) {
            this.primary = primary;
            this.secondary = secondary;
        }

        public String getSecondary() {
            return secondary;
        }

        public String getPrimary() {
            return primary;
        }
    }

    /**
     * The provider is checked before keyStore is assigned, so a mismatched KeyStore aborts
     * construction with IllegalArgumentException.
     */
    public KeyStoreEntryHandler(KeyAliasPair alias, KeyStore keyStore) {
        this.alias = alias;
        if (!isProviderValid(keyStore)) {
            throw new IllegalArgumentException(StringCipher.decodeHexString("8F5BB3095C267A8D3060809132848F84412F0599C46E0B7E85F0D3"));
        }
        this.keyStore = keyStore;
    }

    /**
     * The -7778 error from loadEntry for a null entry passes through unchanged. Only the listed
     * checked and unsupported-operation exceptions are wrapped as -7772.
     */
    public KeyStore.Entry getEntry() throws SecurityCheckException {
        KeyStore.Entry entry;
        try {
            entry = loadEntry();
        } catch (NoSuchAlgorithmException | KeyStoreException | UnrecoverableEntryException | UnsupportedOperationException e) {
            throw wrapError(StringCipher.decodeHexString("9A48B2154B62359B3D668793278FDD874C2249978165" +
                            "1D7E98EBD36FFBC3DE95BB5BB41B1924289733339E843B98899F562E"), e);
        }
        return entry;
    }


    public abstract KeyStore.Entry createEntry(Date startTime) throws SecurityCheckException;

    @Override
    public void removeKey() throws SecurityCheckException {
        try {
            deleteEntry();
        } catch (KeyStoreException e) {
            throw wrapError(
                    StringCipher.decodeHexString("9A48B2154B62359B3D668793278FDD874C2249978165" +
                            "1D6785F4DF77F58DDDD4AB5BE01C4B2D37D835768C9236848F95"), e);
        }
    }

    @Override
    public void storeNewKey() throws SecurityCheckException {
        // The same Date goes to both the entry and its protection, so they share one start time.
        Date createdAt = new Date();
        saveEntry(createEntry(createdAt), createProtection(createdAt));
    }

    @Override
    public Key getKey() throws SecurityCheckException {
        // Checking presence first makes a missing or wrongly typed entry fail with -7778, not a
        // wrapped KeyStore error.
        if (!isKeyPresent()) {
            throw createKeyException(null);
        }
        Key key = unwrapKey(getEntry());
        validateKey(key);
        return key;
    }

    /**
     * Checks only alias presence and entry type; the cipher check runs in getKey.
     */
    @Override
    public boolean hasValidKey() throws SecurityCheckException {
        return isKeyPresent();
    }

    public abstract KeyStore.ProtectionParameter createProtection(Date startTime);

    /**
     * Initialising a cipher is how a key proves usable. Missing algorithm or padding gives -7773.
     */
    public final void validateKey(Key key) throws SecurityCheckException {
        try {
            initCipher(key);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw createCryptoError(e);
        } catch (InvalidKeyException e) {
            // Both cases are InvalidKeyException subclasses, so they are told apart with
            // instanceof. A key that only needs user authentication is accepted here.
            if (e instanceof UserNotAuthenticatedException) {
                return;
            } else if (e instanceof KeyPermanentlyInvalidatedException) {
                // A permanently invalidated key gives -7779 with no message; other key failures
                // give -7772.
                throw createInvalidatedError();
            } else {
                throw wrapError(
                        StringCipher.decodeHexString("9A48B2154B62359B3D668793278FDD874C2249978161" +
                                "196683E6D76DFBC3DE95BB5BB41B1924358A33339E843B98899F562E"), e);

            }
        }
    }

    public abstract void initCipher(Key key) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException;

    public abstract Key unwrapKey(KeyStore.Entry entry);

    public final void saveEntry(KeyStore.Entry entry, KeyStore.ProtectionParameter protection) throws SecurityCheckException {
        try {
            keyStore.setEntry(alias.getPrimary(), entry, protection);
        } catch (KeyStoreException e) {
            throw wrapError(StringCipher.decodeHexString("9A48B2154B62359B3D668793278FDD874C2249978164" +
                            "0C6598EBD87EB2C9D8C1BE1AB41519293F812D679A9327"), e);

        }
    }

    public final boolean isKeyPresent() throws SecurityCheckException {
        try {
            return entryExists();
        } catch (KeyStoreException e) {
            throw wrapError(StringCipher.decodeHexString("9A48B2154B62359B3D668793278FDD874C2249978165" +
                            "1D7E98EBD36FFBC3DE95BB5BB41B1924289733339E843B98899F562E"), e);
        }
    }

    /**
     * Both calls always run; the entry counts only when the alias exists and the entry has the
     * subclass's type.
     */
    public boolean entryExists() throws KeyStoreException {
        boolean containsAlias = keyStore.containsAlias(alias.getPrimary());
        boolean entryInstanceOf = keyStore.entryInstanceOf(alias.getPrimary(), getEntryClass());
        return containsAlias && entryInstanceOf;
    }

    public KeyStore.Entry loadEntry() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, SecurityCheckException, UnsupportedOperationException {
        // No protection parameter is passed, and a null result is turned into -7778.
        KeyStore.Entry entry = keyStore.getEntry(alias.getPrimary(), null);
        if (entry == null) {
            throw createKeyException(null);
        }
        return entry;
    }

    public abstract Class<? extends KeyStore.Entry> getEntryClass();

    public SecurityCheckException createKeyException(Exception e) {
        return new SecurityCheckException(
                -7778, StringCipher.decodeHexString(
                "9A48B2154B62359B3D668793278FDD874C22499781651D7E98EBD36FFBC3DE95BB5BB41B1924289733339E843B98899F562E"), e);
    }

    public SecurityCheckException createCryptoError(Exception e) {
        return new SecurityCheckException(
                -7773, StringCipher.decodeHexString(
                "9A48B2154B62359B3D668793278FDD874C22499781651D7E98EBD36FFBC3DE95B45FB95A502C3C977E75878E2FCB96955D38519DD372"), e);
    }

    public SecurityCheckException createInvalidatedError() {
        return new SecurityCheckException(-7779, null);
    }

    public static final String PROVIDER_NAME = StringCipher.decodeHexString("9E54A408562B3EB33B6AA6952D9998");

    public final boolean isProviderValid(KeyStore expected) {
        return PROVIDER_NAME.equals(expected.getProvider().getName());
    }

    public final void deleteEntry() throws KeyStoreException {
        keyStore.deleteEntry(alias.getPrimary());
    }

    /**
     * Every wrapped KeyStore or key failure shares code -7772; only the message differs.
     */
    public final SecurityCheckException wrapError(String message, Exception e) {
        return new SecurityCheckException(-7772, message, e);
    }
}
