package app.security;

import com.zallador.talsec.security.SecurityCheckException;

import java.security.Key;

/** The app's key in the device key store, as the screen lock and integrity checks use it. */
public interface KeyStoreHandler {
    void removeKey() throws SecurityCheckException;

    void storeNewKey() throws SecurityCheckException;

    /** Throws with code -7779 when the key was invalidated (the screen lock was removed). */
    Key getKey() throws SecurityCheckException;

    boolean hasValidKey() throws SecurityCheckException;

    boolean isHardwareBacked() throws SecurityCheckException;

    /** Usable here means that a valid key is present. */
    default boolean isKeyUsable() throws SecurityCheckException {
        return hasValidKey();
    }
}
