package app.security

import com.zallador.talsec_security.security.Natives

/**
 * Each method forwards its arguments to one native entry point and returns that result unchanged.
 */
internal object NativeRequests {

    /*Sends the data to the given endpoint through the native layer
     * and returns the resulting bytes.*/
    @JvmStatic
    fun sendSecureRequest(data: String, endpointUrl: String?, authorizationHeader: String?, appiCryptHeader: String?, sslCaBundlePath: String?): ByteArray {
        // All five arguments pass through as given; null values are forwarded as null, not
        // replaced by defaults.
        return Natives.c(data, endpointUrl, authorizationHeader, appiCryptHeader,sslCaBundlePath)
    }
}
