package auth.pigeon

import com.auth0.android.Auth0
import com.auth0.android.Auth0Exception
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import options.LoginOptions
import options.LogoutOptions
import unnamed.Auth0ApiPigeonProxyApiRegistrar
import unnamed.PigeonApiWebAuth
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Each login or logout reports once through callback, either as a success or as an Auth0Exception.
 */
class WebAuthApi(pigeonRegistrar: Auth0ApiPigeonProxyApiRegistrar) :
    PigeonApiWebAuth(pigeonRegistrar) {

    private val logger = Logger.getLogger(WebAuthApi::class.java.name)

    /**
     * Throws ClassCastException unless the registrar is a ProxyApiRegistrar, which supplies the
     * context that start needs.
     */
    val proxyRegistrar: ProxyApiRegistrar
        get() = registrar as ProxyApiRegistrar

    override fun createAuth0(
        clientId: String,
        domain: String,
        audience: String?,
        useDpop: Boolean,
        scheme: String?
    ): Auth0 {
        // The SDK (2.10.2) builds its client from the client id and the domain alone.
        return Auth0(clientId, domain)
    }

    override fun login(
        pigeon_instance: Auth0,
        loginOptions: LoginOptions,
        callback: (Result<Credentials>) -> Unit,
    ) {
        logger.log(Level.INFO, "Login process started")

        // The SDK's builder takes no nulls: an option that is null keeps the SDK's default. The
        // SDK (2.10.2) has no ephemeral-session setting, so useEphemeral changes nothing.
        val builder = WebAuthProvider.login(pigeon_instance)
        loginOptions.scheme?.let { builder.withScheme(it) }
        loginOptions.audience?.let { builder.withAudience(it) }
        loginOptions.connection?.let { builder.withConnection(it) }
        loginOptions.organization?.let { builder.withOrganization(it) }
        loginOptions.state?.let { builder.withState(it) }

        builder.start(proxyRegistrar.context, object :
            Callback<Credentials, AuthenticationException> {
            override fun onSuccess(credentials: Credentials) {
                logger.log(Level.INFO, "Login performed successfully")
                // Results are delivered directly on the reporting thread, with no main-thread
                // dispatch.
                callback(Result.success(credentials))
            }

            override fun onFailure(error: AuthenticationException) {
                // The error's description becomes the message and the original cause is kept;
                // this failure path writes no log entry.
                callback(
                    Result.failure(
                        Auth0Exception(error.getDescription(), error.cause)
                    )
                )
            }
        })
    }

    override fun logout(
        pigeon_instance: Auth0,
        logoutOptions: LogoutOptions,
        callback: (Result<Unit>) -> Unit
    ) {
        logger.log(Level.INFO, "Logout started")
        // The SDK (2.10.2) takes no connection on logout.
        val builder = WebAuthProvider.logout(pigeon_instance)
        logoutOptions.returnTo?.let { builder.withReturnToUrl(it) }
        logoutOptions.scheme?.let { builder.withScheme(it) }

        // withFederated() is applied only when federated is true.
        val logout = if (logoutOptions.federated) builder.withFederated() else builder
        logout.start(
            proxyRegistrar.context,
            object : Callback<Void?, AuthenticationException> {
                override fun onSuccess(result: Void?) {
                    logger.log(Level.INFO, "Logout successfully")
                    // The Void? result is dropped; success carries only Unit.
                    callback(Result.success(Unit))
                }

                override fun onFailure(error: AuthenticationException) {
                    logger.log(Level.SEVERE, "Error: ${error.message}")
                    callback(
                        Result.failure(
                            Auth0Exception(error.getDescription(), error.cause)
                        )
                    )
                }
            })
    }
}
