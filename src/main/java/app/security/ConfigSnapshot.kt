package app.security

import model.TalsecConfig

/*Wraps a `model.TalsecConfig` as a ConfigProvider.
 *
 * Any change to package names, signing hashes, certificate hashes or allowed stores
 * is treated as a configuration invalidation event: the stored installer data and
 * update times are cleared and the new configuration fingerprint is stored.
 *
 */

internal class ConfigSnapshot private constructor(private val config: TalsecConfig) : ConfigProvider {

    /*Generates a deterministic fingerprint for the current configuration snapshot.*/
    init {
        // The fingerprint is the plain concatenation of the four lists, in a fixed order.
        // joinToString uses ", ", so ["a", "b"] appends "a, b". A null list appends a fixed
        // marker, while an empty list appends nothing, so null and empty give different
        // fingerprints.
        val sb = StringBuilder()

        val names = config.packageNames
        sb.apply {
            if (names != null) {
                append(names.joinToString())
            } else {
                append(StringDecoder.decodeHexString("B14FAC16"))
            }

            val signingHashes = config.signingHashes
            if (signingHashes != null) {
                append(signingHashes.joinToString())
            } else {
                append(StringDecoder.decodeHexString("B14FAC16"))
            }

            val certificateHashes = config.certificateHashes
            if (certificateHashes != null) {
                // Inner lists are appended back to back, in outer-list order.
                for (hashes in certificateHashes) {
                    append(hashes.joinToString())
                }
            } else {
                append(StringDecoder.decodeHexString("B14FAC16"))
            }

            val allowedStores = config.allowedStores
            if (allowedStores != null) {
                append(allowedStores.joinToString())
            } else {
                append(StringDecoder.decodeHexString("B14FAC16"))
            }
        }
        val dataHash = sb.toString()

        // Needs SecureStateManager.initialize to have run already, or the store access throws. A
        // null result means this fingerprint was not the last one stored.
        val storedValue = SecureStateManager.getStoredValue(dataHash)
        if (storedValue == null) {
            // current config differs from the last stored one, reset the stores
            SecureStateManager.storeDataHash(dataHash)
            // storeDataHash runs first, but all three calls run in the same constructor pass; the
            // installer data and update times are cleared only when the fingerprint changes.
            SecureStateManager.clearInstallers()
            SecureStateManager.clearUpdateTimes()
        }
    }

    override fun getCertificateHashes(): List<List<String>>? {
        // Each call builds new lists from the config arrays.
        return config.certificateHashes?.map { it.toList() }
    }

    override fun getSigningHashes(): List<String>? {
        return config.signingHashes?.toList()
    }

    override fun getAllowedStores(): List<String>? {
        return config.allowedStores?.toList()
    }

    override fun getPackageNames(): List<String>? {
        return config.packageNames?.toList()
    }

    companion object {
        @JvmStatic
        fun create(config: TalsecConfig): ConfigSnapshot? {

            val hasAny =
                !config.packageNames.isNullOrEmpty() ||
                        !config.signingHashes.isNullOrEmpty() ||
                        !config.certificateHashes.isNullOrEmpty() ||
                        !config.allowedStores.isNullOrEmpty()

            // Null when all four lists are null or empty, so the fingerprint check and the store
            // reset run only when something is configured.
            return if (hasAny) ConfigSnapshot(config) else null
        }
    }
}
