/*
 * Exposes native Auth0 client objects to Dart. Dart constructs one through the default-constructor
 * channel, then runs login and logout on it through two further channels. Each handler unpacks a
 * positional argument list, calls an abstract operation the subclass implements, and replies with
 * a wrapped list. Construction answers at once, while login and logout answer only when the
 * subclass invokes their callbacks. pigeon_newInstance covers the other direction, telling Dart
 * about an Auth0 object created natively, and setUpMessageHandlers registers or removes the
 * handlers.
 */
package unnamed

import com.auth0.android.Auth0
import com.auth0.android.result.Credentials
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import options.LoginOptions
import options.LogoutOptions
import pigeon.auth.PigeonErrors

@Suppress("UNCHECKED_CAST")
abstract class PigeonApiWebAuth(
    private val pigeonRegistrar: Auth0ApiPigeonProxyApiRegistrar
) {

    abstract fun createAuth0(
        clientId: String, domain: String, scope: String?, loggingEnabled: Boolean, customAuthorizeUrl: String?
    ): Auth0
    abstract fun login(
        pigeon_instanceArg: Auth0, options: LoginOptions,
        callback: (Result<Credentials>) -> Unit
    )

    abstract fun logout(
        pigeon_instanceArg: Auth0, options: LogoutOptions,
        callback: (Result<Unit>) -> Unit
    )

    open val registrar: Auth0ApiPigeonProxyApiRegistrar
        get() = pigeonRegistrar

    /**
     * Fails at once while Dart calls are ignored. An object already held succeeds with no message
     * sent. Otherwise a new identifier is sent as [identifier], and the callback fires from the
     * channel reply.
     */
    fun pigeon_newInstance(
        pigeon_instanceArg: Auth0,
        callback: (Result<Unit>) -> Unit
    ) {
        if (registrar.ignoringDartCalls) {
            callback(Result.failure(Auth0ApiException("ignore-calls-error", "Calls to Dart are being ignored.", "")))
            return
        }
        if (registrar.instanceManager.containsInstance(pigeon_instanceArg)) {
            callback(Result.success(Unit))
            return
        }
        val identifier = registrar.instanceManager.getIdentifierForStrongReference(pigeon_instanceArg)
        BasicMessageChannel(
            registrar.binaryMessenger, "dev.flutter.pigeon.com.olx.auth.WebAuth.pigeon_newInstance", registrar.codec
        ).send(listOf(identifier)) { reply ->
            handleNewInstanceReply(callback, "dev.flutter.pigeon.com.olx.auth.WebAuth.pigeon_newInstance", reply)
        }
    }

    companion object {
        /**
         * An answer of [] or [null] counts as success, and [code, message, details] becomes an
         * Auth0ApiException. Anything else, null included, is reported as a connection error for
         * this channel.
         */
        private fun handleNewInstanceReply(
            callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?
        ) {
            if (reply is List<*>) {
                // A reply with more than one element carries an error: code, message and details.
                if (reply.size > 1) {
                    callback(Result.failure(Auth0ApiException(
                        code = reply[0] as String,
                        message = reply[1] as String,
                        details = reply[2] as String?
                    )))
                } else {
                    callback(Result.success(Unit))
                }
            } else {
                callback(Result.failure(PigeonErrors.createConnectionError(channelName)))
            }
        }

        /**
         * Expects six elements in order: identifier, clientId, domain, an optional string passed
         * on as scope, loggingEnabled and an optional customAuthorizeUrl. The built Auth0 is
         * stored under Dart's identifier. A throw during creation or storage is returned as a
         * wrapped error.
         */
        private fun handleNewInstanceMessage(auth: PigeonApiWebAuth, message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
            val args = message as List<Any?>
            val instanceIdentifier = args[0] as Long
            val clientId = args[1] as String
            val domain = args[2] as String
            val customSchema = args[3] as String?
            val loggingEnabled = args[4] as Boolean
            val customAuthorizeUrl = args[5] as String?

            var wrapped: List<Any?>
            try {
                auth.registrar.instanceManager.addDartCreatedInstance(
                    auth.createAuth0(
                        clientId = clientId,
                        domain = domain,
                        scope = customSchema,
                        loggingEnabled = loggingEnabled,
                        customAuthorizeUrl = customAuthorizeUrl
                    ), instanceIdentifier
                )
                wrapped = listOf(null)
            } catch (exception: Throwable) {
                wrapped = PigeonErrors.wrapError(exception)
            }
            reply.reply(wrapped)
        }

        /**
         * Replies only when the subclass calls back: with the credentials wrapped on success, or
         * with the wrapped error on failure.
         */
        private fun handleLoginMessage(auth: PigeonApiWebAuth, message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
            val args = message as List<Any?>
            val pigeon_instanceArg = args[0] as Auth0
            val options = args[1] as LoginOptions
            auth.login(pigeon_instanceArg, options) { result: Result<Credentials?> ->
                result.onSuccess { res ->
                    reply.reply(PigeonErrors.wrapResult(res))
                }.onFailure { throwable ->
                    reply.reply(PigeonErrors.wrapError(throwable))
                }
            }
        }

        /**
         * The success value is discarded and null is wrapped instead, so a successful logout
         * always sends the same reply.
         */
        private fun handleLogoutMessage(auth: PigeonApiWebAuth, message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
            val args = message as List<Any?>
            val pigeon_instanceArg = args[0] as Auth0
            val options = args[1] as LogoutOptions
            auth.logout(pigeon_instanceArg, options) { result: Result<Unit?> ->
                result.onSuccess { res ->
                    reply.reply(PigeonErrors.wrapResult(null))
                }.onFailure { throwable ->
                    reply.reply(PigeonErrors.wrapError(throwable))
                }
            }
        }

        /**
         * Registers or clears three channels: construction, login and logout. Passing null removes
         * all three handlers, and the fallback codec then serves only those removals.
         */
        @Suppress("LocalVariableName")
        fun setUpMessageHandlers(binaryMessenger: BinaryMessenger, auth: PigeonApiWebAuth?) {
            val codec: MessageCodec<Any?> = auth?.registrar?.codec ?: Auth0ApiPigeonCodec()

            val pigeon_defaultConstructorChannel =
                BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.com.olx.auth.WebAuth.pigeon_defaultConstructor", codec)
            if (auth != null) {
                pigeon_defaultConstructorChannel.setMessageHandler { message, reply ->
                    handleNewInstanceMessage(auth, message, reply)
                }
            } else {
                pigeon_defaultConstructorChannel.setMessageHandler(null)
            }

            // Each login message runs one subclass login. That message stays unanswered until the
            // subclass callback fires.
            val loginChannel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.com.olx.auth.WebAuth.login", codec)
            if (auth != null) {
                loginChannel.setMessageHandler { message, reply ->
                    handleLoginMessage(auth, message, reply)
                }
            } else {
                loginChannel.setMessageHandler(null)
            }

            val logoutChannel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.com.olx.auth.WebAuth.logout", codec)
            if (auth != null) {
                logoutChannel.setMessageHandler { message, reply ->
                    handleLogoutMessage(auth, message, reply)
                }
            } else {
                logoutChannel.setMessageHandler(null)
            }
        }
    }
}
