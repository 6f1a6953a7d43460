/*
 * Reports whether the key store holds an entry under the primary alias whose class is exactly the
 * one the parent expects, turning each lookup failure into a KeyStoreException.
 */
package app.security;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;

public class KeyEntryValidator extends SecureHardwareKey {
    public final KeyParameters alias;

    public final KeyStore keyStore;

    public KeyEntryValidator(KeyParameters alias, KeyStore keyStore) {
        super(alias, keyStore);
        this.alias = alias;
        this.keyStore = keyStore;
    }

    @Override
    public boolean entryExists() throws KeyStoreException {
        if (this.alias == null || this.keyStore == null)
            throw new KeyStoreException(StringDecoder.decodeHexString(""));
        if (!this.keyStore.containsAlias(this.alias.getPrimary()))
            return false;
        // The == test needs an exact class match, so a subclass of the expected type gives false;
        // if getEntry returns null, say because the alias vanished after containsAlias, getClass
        // throws and the last catch handles it.
        try {
            // The stored entry must be of the expected entry type
            return this.keyStore.getEntry(this.alias.getPrimary(), null).getClass() == getEntryClass();
        } catch (NoSuchAlgorithmException|UnrecoverableEntryException|UnsupportedOperationException e) {
            // Only the NullPointerException path below keeps the original exception as the cause.
            throw new KeyStoreException(StringDecoder.decodeHexString(""));
        } catch (NullPointerException e) {
            throw new KeyStoreException(StringDecoder.decodeHexString(""), e);
        }
    }
}
