/*
 * Bridges a pigeon credentials-manager API to the Auth0 SDK's SecureCredentialsManager.
 * createSecureCredentialsManager builds the manager from an Auth0 instance, the registrar's
 * context and shared-preferences storage. Every other override receives that manager as
 * pigeon_instance, logs the call and forwards to it. getCredentials is asynchronous and reports
 * through its callback.
 */
package auth.pigeon

import com.auth0.android.Auth0
import com.auth0.android.Auth0Exception
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.storage.CredentialsManagerException
import com.auth0.android.authentication.storage.SecureCredentialsManager
import com.auth0.android.authentication.storage.SharedPreferencesStorage
import com.auth0.android.callback.Callback
import com.auth0.android.result.Credentials
import options.CredentialsOptions
import unnamed.Auth0ApiPigeonProxyApiRegistrar
import unnamed.PigeonApiCredentialsManager
import java.util.logging.Level
import java.util.logging.Logger

class CredentialsManagerApi(pigeonRegistrar: Auth0ApiPigeonProxyApiRegistrar) :
    PigeonApiCredentialsManager(pigeonRegistrar) {

    private val logger = Logger.getLogger(CredentialsManagerApi::class.java.name)
    
    /**
     * The cast throws ClassCastException if the registrar is not a ProxyApiRegistrar.
     */
    val proxyRegistrar: ProxyApiRegistrar
        get() = registrar as ProxyApiRegistrar

    override fun createSecureCredentialsManager(auth0: Auth0): SecureCredentialsManager {
        val apiClient = AuthenticationAPIClient(auth0)
        val context = proxyRegistrar.context
        val storage = SharedPreferencesStorage(context)
        return SecureCredentialsManager(context, apiClient, storage)
    }

    override fun clearCredentials(pigeon_instance: SecureCredentialsManager) {
        logger.log(Level.INFO, "Clearing credentials")
        pigeon_instance.clearCredentials()
    }

    override fun getCredentials(
        pigeon_instance: SecureCredentialsManager,
        credentialsOptions: CredentialsOptions?,
        callback: (Result<Credentials>) -> Unit
    ) {
        logger.log(Level.INFO, "Retrieving credentials")
        // Missing options fall back to SDK defaults. For example, null credentialsOptions gives a
        // null scope, minTtl 0, an empty parameter map and no forced refresh.
        pigeon_instance.getCredentials(
            credentialsOptions?.scope,
            credentialsOptions?.minTtl?.toInt() ?: 0,
            credentialsOptions?.parameters ?: mapOf(),
            credentialsOptions?.forceRefresh ?: false,
            object : Callback<Credentials, CredentialsManagerException> {
                override fun onSuccess(result: Credentials) {
                    logger.log(Level.INFO, "Credentials retrieved")
                    // Success is posted through runOnMainThread, so the callback runs on the main
                    // thread.
                    proxyRegistrar.runOnMainThread {
                        callback(Result.success(result))
                    }
                }

                override fun onFailure(error: CredentialsManagerException) {
                    logger.log(Level.SEVERE, "Failed to retrieve credentials")
                    // Failure invokes the callback directly on the thread the SDK uses. The SDK
                    // error becomes an Auth0Exception that keeps the original cause. Its message
                    // falls back to localizedMessage when message is null.
                    callback(Result.failure(Auth0Exception(error.message ?: error.localizedMessage, error.cause)))
                }
            }
        )
    }

    override fun hasValidCredentials(pigeon_instance: SecureCredentialsManager): Boolean {
        logger.log(Level.INFO, "Checking if credentials are valid")
        return pigeon_instance.hasValidCredentials()
    }

    override fun saveCredentials(pigeon_instance: SecureCredentialsManager, credentials: Credentials) {
        logger.log(Level.INFO, "Saving credentials")
        pigeon_instance.saveCredentials(credentials)
    }
}
