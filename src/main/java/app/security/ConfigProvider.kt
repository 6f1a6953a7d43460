package app.security

/*
 * Interface for providing cryptographic configuration to the runtime protection module.
 *
 * Implement this interface to supply the accepted package names, signing certificates,
 * and installer app details that should be checked for integrity and legitimacy.

 */
interface ConfigProvider {
    /* List of acceptable certificate hashes. */
    fun getCertificateHashes(): List<List<String>>?

    /*List of acceptable signing certificate hashes. */
    fun getSigningHashes(): List<String>?

    /*List of allowed app stores or installer package names. */
    fun getAllowedStores(): List<String>?

    /*List of acceptable package names. */
    fun getPackageNames(): List<String>?
}
