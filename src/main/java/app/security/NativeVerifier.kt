package app.security

import android.content.Context
import android.util.Pair
import com.zallador.talsec_security.security.Natives
import java.security.cert.X509Certificate

/**
 * Each method passes the context and allow-list array to the native layer as given and returns its
 * result unchanged.
 */
internal object NativeVerifier {

    /*Obtains the X.509 signing certificate of the application,
     * paired with a string value, from the native layer.*/
    @JvmStatic
    fun getSignatureCertificate(context: Context, appHashes: Array<String>): Pair<String, X509Certificate>? {
        // Both members of the pair come straight from the native call.
        return Natives.a(context, appHashes)
    }

    /*Native lookup checked against the allowed package names.*/
    @JvmStatic
    fun getInstallerPackage(context: Context, allowedPkgNames: Array<String>): String? {
        return Natives.d(context, allowedPkgNames)
    }

    /*Native lookup checked against the allowed stores.*/
    @JvmStatic
    fun getInstallerStore(context: Context, allowedStores: Array<String>): String? {
        return Natives.e(context, allowedStores)
    }
}
