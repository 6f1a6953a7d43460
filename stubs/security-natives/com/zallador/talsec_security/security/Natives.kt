package com.zallador.talsec_security.security

import android.content.Context
import android.util.Pair
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * Stand-in for the security SDK's native checks (its native library cannot be had). They answer
 * as on a clean device: no tampered signature or installer, no suspicious packages, nothing found.
 * c, the secure request, is a real HTTP(S) POST.
 */
object Natives {
    /** The signing certificate that matches none of the hashes: none. */
    fun a(context: Context, appHashes: Array<String>): Pair<String, X509Certificate>? = null

    /** Whether a package of these source folders is a known suspicious one: none is. */
    fun b(sourceDirs: Array<String>): Boolean = false

    /**
     * POSTs the data to the URL with the two headers, trusting the CA bundle file when one is
     * given, and returns the answer's body (an error status throws).
     */
    fun c(data: String, endpointUrl: String?, authorizationHeader: String?, appiCryptHeader: String?,
          sslCaBundlePath: String?): ByteArray {
        val connection = URL(endpointUrl).openConnection() as HttpURLConnection
        if (connection is HttpsURLConnection && sslCaBundlePath != null) {
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }
            File(sslCaBundlePath).inputStream().use { input ->
                CertificateFactory.getInstance("X.509").generateCertificates(input)
                    .forEachIndexed { i, cert -> keyStore.setCertificateEntry("ca$i", cert) }
            }
            val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(keyStore) }
            connection.sslSocketFactory = SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory
        }
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        authorizationHeader?.let { connection.setRequestProperty("Authorization", it) }
        appiCryptHeader?.let { connection.setRequestProperty("X-App-Crypt", it) }
        connection.outputStream.use { it.write(data.toByteArray()) }
        return connection.inputStream.use { it.readBytes() }
    }

    /** The installer package, when it is not an allowed one: the install counts as allowed. */
    fun d(context: Context, allowedPackageNames: Array<String>): String? = null

    /** The installer store, when it is not an allowed one: the install counts as allowed. */
    fun e(context: Context, allowedStores: Array<String>): String? = null

    /** Packages to look up: none. */
    fun g(): Array<String>? = null

    /** The native suspicious-environment check: nothing found. */
    fun i(): Boolean = false

    /** The native debugger check: none attached. */
    fun k(): Boolean = false
}
