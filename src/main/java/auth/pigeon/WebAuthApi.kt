/*
 * Bridges browser-based login and logout over a Pigeon proxy; createAuth0 builds the instance that
 * login and logout later receive as pigeon_instance. Both flows build a WebAuthProvider request
 * from the option fields, apply one extra builder step when useEphemeral is set, and start the
 * request with the registrar's Android context. They then turn the listener outcome into a Kotlin
 * Result for the callback, with failures rewrapped as Auth0Exception that keeps the original
 * cause.
 */
package auth.pigeon

import com.auth0.android.Auth0Exception
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import options.LoginOptions
import options.LogoutOptions
import unnamed.Auth0ApiPigeonProxyApiRegistrar
import unnamed.PigeonApiWebAuth
import java.util.logging.Level
import java.util.logging.Logger

class WebAuthApi(pigeonRegistrar: Auth0ApiPigeonProxyApiRegistrar) :
    PigeonApiWebAuth(pigeonRegistrar) {

    private val logger = Logger.getLogger(WebAuthApi::class.java.name)

    /**
     * Cast of the base registrar, used here only for its context; a registrar of another type
     * throws ClassCastException.
     */
    val proxyRegistrar: ProxyApiRegistrar
        get() = pigeonRegistrar as ProxyApiRegistrar

    override fun createAuth0(
        clientId: String,
        domain: String,
        audience: String?,
        useDpop: Boolean,
        scheme: String?
    ): m5.a_2 {
        // All five arguments pass through unchanged and in the same order, with no checks here.
        return m5.a_2(clientId, domain, audience, useDpop, scheme)
    }

    override fun login(
        pigeon_instance: m5.a_2,
        loginOptions: LoginOptions,
        callback: (Result<Credentials>) -> Unit,
    ) {
        logger.log(Level.INFO, "Login process started")
        
        val builder = WebAuthProvider.login(pigeon_instance)
            .e(loginOptions.scheme)
            .d(loginOptions.audience)
            .b(loginOptions.connection)
            .c(loginOptions.organization)
            .f(loginOptions.state)
        
        // The extra builder step runs only when useEphemeral is true; otherwise the builder is
        // started exactly as configured above.
        val provider = if (loginOptions.useEphemeral) { 
            builder.g() 
        } else {
            builder
        }
        
        provider.start(proxyRegistrar.context, object :
            p5.a_2<Credentials, AuthenticationException> {
            // The Credentials go to the callback unchanged and on the listener's thread.
            override fun onSuccess(credentials: Credentials) {
                logger.log(Level.INFO, "Login performed successfully")
                callback(Result.success(credentials))
            }

            override fun a(error: AuthenticationException) {
                callback(
                    Result.failure(
                        Auth0Exception(error.b(), error.cause)
                    )
                )
            }
        })
    }

    override fun logout(
        pigeon_instance: m5.a_2,
        logoutOptions: LogoutOptions,
        callback: (Result<Unit>) -> Unit
    ) {
        logger.log(Level.INFO, "Logout started")
        val builder = WebAuthProvider.logout(pigeon_instance)
            .d(logoutOptions.returnTo)
            .c(logoutOptions.scheme)
            .b(logoutOptions.connection)

        // Same ephemeral switch as login, but through a different builder method.
        val logout = if (logoutOptions.useEphemeral) builder.e() else builder
        logout.start(
            proxyRegistrar.context,
            object : p5.a_2<Void?, AuthenticationException> {
                // The listener's Void? result carries no data, so success is reported as
                // Result.success(Unit).
                override fun onSuccess(result: Void?) {
                    logger.log(Level.INFO, "Logout successfully")
                    callback(Result.success(Unit))
                }

                override fun a(error: AuthenticationException) {
                    // Logout failures are logged at SEVERE with the exception message before being
                    // wrapped, which the login failure path does not do.
                    logger.log(Level.SEVERE, "Error: ${error.message}")
                    callback(
                        Result.failure(
                            Auth0Exception(error.b(), error.cause)
                        )
                    )
                }
            })
    }
}
