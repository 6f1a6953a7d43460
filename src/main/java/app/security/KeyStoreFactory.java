/*
 * Builds the key store handler for hardware-backed key checks and picks the handler class by
 * Android API level. createStore first loads the platform key store through loadKeyStore. Each
 * branch then builds identical parameters for the same alias with createParams and wraps them
 * together with that store: AttestationCheck on API 31 and up, KeyEntryValidator on API 28 to 30,
 * and SecureHardwareKey below that.
 */
package app.security;

import android.os.Build;
import android.security.keystore.KeyProperties;

import com.zallador.talsec.security.SecurityCheckException;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class KeyStoreFactory {

    public static final String keyAlias = StringCipher.decode("EC0BA31F0E703CC9382693D0758E99931C7B17CB9926416FDAE4D77BAB9A8186BC59F04A0E7A62C13C2BC78373DDC5C115721CC3902F1D6CDEE4842CA7988D86");
    public static final String keyProvider = StringCipher.decodeParsed(StringCipher.parse("9E7F93"));

    public static KeyStoreHandler createStore() throws SecurityCheckException {
        // Loading comes first, so a failure aborts with SecurityCheckException before any handler
        // is built.
        KeyStore keyStore = loadKeyStore();

        int sdk = Build.VERSION.SDK_INT;

        // Example: a device on API 30 fails this test and passes the next one, so it gets a
        // KeyEntryValidator.
        if (sdk >= Build.VERSION_CODES.S) { // API 31+
            return createApi31Store(StringCipher.decode("EC0BA31F0E703CC9382693D0758E99931C7B17CB9926416FDAE4D77BAB9A8186BC59F04A0E7A62C13C2BC78373DDC5C115721CC3902F1D6CDEE4842CA7988D86"), keyStore);
        } else if (sdk >= Build.VERSION_CODES.P) { // API 28+
            return createApi28Store(StringCipher.decode("EC0BA31F0E703CC9382693D0758E99931C7B17CB9926416FDAE4D77BAB9A8186BC59F04A0E7A62C13C2BC78373DDC5C115721CC3902F1D6CDEE4842CA7988D86"), keyStore);
        } else {
            return createDefaultStore(StringCipher.decode("EC0BA31F0E703CC9382693D0758E99931C7B17CB9926416FDAE4D77BAB9A8186BC59F04A0E7A62C13C2BC78373DDC5C115721CC3902F1D6CDEE4842CA7988D86"), keyStore);
        }
    }

    public static KeyStoreHandler createDefaultStore(
            String alias,
            KeyStore keyStore
    ) {
        return new SecureHardwareKey(createParams(alias), keyStore);
    }

    /**
     * Passes the alias, the number 16, three decoded strings and PURPOSE_ENCRYPT in constructor
     * order. Every handler built here shares these values, so changing them affects all API
     * levels.
     */
    public static SecureHardwareKey.KeyParameters createParams(String alias) {
        return new SecureHardwareKey.KeyParameters(
                alias,
                16,
                StringCipher.decode("9E7F93"),
                KeyProperties.PURPOSE_ENCRYPT,
                StringCipher.decodeParsed(StringCipher.parse("9C7883")),
                StringCipher.decodeParsed(StringCipher.parse("9155901B5D26339639"))
        );
    }

    public static KeyStoreHandler createApi28Store(
            String alias,
            KeyStore keyStore
    ) {
        return new KeyEntryValidator(createParams(alias), keyStore);
    }

    public static KeyStore loadKeyStore() throws SecurityCheckException {
        try {
            KeyStore store = KeyStore.getInstance(StringCipher.decode("9E54A408562B3EB33B6AA6952D9998"));
            // load(null) initializes the store with no input stream, and KeyStore operations throw
            // KeyStoreException if the store was never loaded.
            store.load(null);
            return store;
        } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException e) {
            throw new SecurityCheckException(-7772, StringCipher.decode("9A48B2154B622D90377F90C12E849C944D2542D2E05C2B"), e);
        }
    }

    public static KeyStoreHandler createApi31Store(
            String alias,
            KeyStore keyStore
    ) {
        return new AttestationCheck(createParams(alias), keyStore);
    }
}
