/*
 * Bridges a Dart-side credentials manager to native SecureCredentialsManager objects over named
 * message channels. Incoming messages are decoded with the registrar's codec and unpacked by
 * position. They are then passed to abstract operations a subclass implements, and each is
 * answered with a list: one element on success or a wrapped error. Dart creates an instance
 * through the default-constructor channel, which stores the new manager in the instance manager
 * under the identifier Dart sent; later calls carry that instance as their first argument.
 * pigeon_newInstance works in the other direction, announcing a natively created manager to Dart,
 * and setUpMessageHandlers must run with a non-null manager before Dart calls are served.
 */
package unnamed

import com.auth0.android.Auth0
import com.auth0.android.authentication.storage.SecureCredentialsManager
import com.auth0.android.result.Credentials
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import options.CredentialsOptions
import pigeon.auth.PigeonErrors

@Suppress("UNCHECKED_CAST")
abstract class PigeonApiCredentialsManager(
    private val pigeonRegistrar: Auth0ApiPigeonProxyApiRegistrar
) {

    abstract fun createSecureCredentialsManager(clientConfig: Auth0): SecureCredentialsManager

    abstract fun getCredentials(
        pigeon_instanceArg: SecureCredentialsManager,
        options: CredentialsOptions?,
        callback: (Result<Credentials>) -> Unit
    )

    abstract fun saveCredentials(
        pigeon_instanceArg: SecureCredentialsManager,
        credentials: Credentials
    )

    abstract fun clearCredentials(
        pigeon_instanceArg: SecureCredentialsManager
    )

    abstract fun hasValidCredentials(
        pigeon_instanceArg: SecureCredentialsManager
    ): Boolean

    open val registrar: Auth0ApiPigeonProxyApiRegistrar
        get() = pigeonRegistrar

    /**
     * Announces a native manager to Dart. While Dart calls are ignored, it fails at once. An
     * object the instance manager already holds counts as announced, so no message is sent for it.
     * Otherwise an identifier is taken from the instance manager and sent as the only list
     * element, and the callback fires when the channel replies.
     */
    fun pigeon_newInstance(
        pigeon_instanceArg: SecureCredentialsManager,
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
            registrar.binaryMessenger, "dev.flutter.pigeon.com.olx.auth.CredentialsManager.pigeon_newInstance", registrar.codec
        ).send(listOf(identifier)) { reply ->
            handleNewInstanceReply(callback, "dev.flutter.pigeon.com.olx.auth.CredentialsManager.pigeon_newInstance", reply)
        }
    }

    companion object {
        /**
         * Decodes Dart's answer. A list of at most one element, such as [null], means success. A
         * reply that is not a list, such as a null reply when nothing handles the channel, becomes
         * a connection error naming the channel.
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
         * Expects [identifier as Long, Auth0 config]. The subclass builds the manager, which is
         * stored under Dart's identifier so Dart can refer to it by that number. Any throwable
         * from creation or storage is wrapped and returned as the reply instead of propagating.
         */
        private fun handleNewInstanceMessage(manager: PigeonApiCredentialsManager, message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
            val args = message as List<Any?>
            val instanceIdentifier = args[0] as Long
            val clientConfig = args[1] as Auth0

            var wrapped: List<Any?>
            try {
                manager.registrar.instanceManager.addDartCreatedInstance(
                    manager.createSecureCredentialsManager(clientConfig), instanceIdentifier
                )
                wrapped = listOf(null)
            } catch (exception: Throwable) {
                wrapped = PigeonErrors.wrapError(exception)
            }
            reply.reply(wrapped)
        }

        /**
         * The reply is sent from the subclass callback, so the channel stays unanswered until
         * getCredentials calls back. Each call of the callback produces one reply: the credentials
         * wrapped on success, or the wrapped error. The options element may be null.
         */
        private fun handleGetCredentialsMessage(
            manager: PigeonApiCredentialsManager, message: Any?, reply: BasicMessageChannel.Reply<Any?>
        ) {
            val args = message as List<Any?>
            val instanceArg = args[0] as SecureCredentialsManager
            val optionsArg = args[1] as CredentialsOptions?
            manager.getCredentials(instanceArg, optionsArg) { result: Result<Credentials?> ->
                result.onSuccess { res ->
                    reply.reply(PigeonErrors.wrapResult(res))
                }.onFailure { throwable ->
                    reply.reply(PigeonErrors.wrapError(throwable))
                }
            }
        }

        /**
         * Expects [manager, credentials]. A normal return replies [null], and a throw replies with
         * the wrapped error.
         */
        private fun handleSaveCredentialsMessage(
            manager: PigeonApiCredentialsManager, message: Any?, reply: BasicMessageChannel.Reply<Any?>
        ) {
            val args = message as List<Any?>
            val instanceArg = args[0] as SecureCredentialsManager
            val credentialArg = args[1] as Credentials

            var wrapped: List<Any?>
            try {
                manager.saveCredentials(instanceArg, credentialArg)
                wrapped = listOf(null)
            } catch (exception: Throwable) {
                wrapped = PigeonErrors.wrapError(exception)
            }
            reply.reply(wrapped)
        }

        /**
         * Expects a single argument, [manager], with the same reply rules as saving.
         */
        private fun handleClearCredentialsMessage(
            manager: PigeonApiCredentialsManager, message: Any?, reply: BasicMessageChannel.Reply<Any?>
        ) {
            val args = message as List<Any?>
            val instanceArg = args[0] as SecureCredentialsManager

            var wrapped: List<Any?>
            try {
                manager.clearCredentials(instanceArg)
                wrapped = listOf(null)
            } catch (exception: Throwable) {
                wrapped = PigeonErrors.wrapError(exception)
            }
            reply.reply(wrapped)
        }

        /**
         * Replies with a one-element list holding the Boolean, for example [true], or with the
         * wrapped error if the check throws.
         */
        private fun handleHasValidCredentialsMessage(
            manager: PigeonApiCredentialsManager, message: Any?, reply: BasicMessageChannel.Reply<Any?>
        ) {
            val args = message as List<Any?>
            val instanceArg = args[0] as SecureCredentialsManager

            var wrapped: List<Any?>
            try {
                wrapped = listOf(manager.hasValidCredentials(instanceArg))
            } catch (exception: Throwable) {
                wrapped = PigeonErrors.wrapError(exception)
            }
            reply.reply(wrapped)
        }

        /**
         * Registers or clears five channels, one per operation: construction, get, save, clear and
         * validity check. With a null manager, every handler is removed, so these channel names
         * are no longer handled here.
         */
        @Suppress("LocalVariableName")
        fun setUpMessageHandlers(binaryMessenger: BinaryMessenger, manager: PigeonApiCredentialsManager?) {
            // With a manager, its registrar's shared codec is used; the fallback codec only builds
            // channels whose handlers are then cleared.
            val codec: MessageCodec<Any?> = manager?.registrar?.codec ?: Auth0ApiPigeonCodec()

            val pigeon_defaultConstructorChannel =
                BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.com.olx.auth.CredentialsManager.pigeon_defaultConstructor", codec)
            if (manager != null) {
                pigeon_defaultConstructorChannel.setMessageHandler { message, reply ->
                    handleNewInstanceMessage(manager, message, reply)
                }
            } else {
                pigeon_defaultConstructorChannel.setMessageHandler(null)
            }

            val getCredentialsChannel =
                BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.com.olx.auth.CredentialsManager.getCredentials", codec)
            if (manager != null) {
                getCredentialsChannel.setMessageHandler { message, reply ->
                    handleGetCredentialsMessage(manager, message, reply)
                }
            } else {
                getCredentialsChannel.setMessageHandler(null)
            }

            val saveCredentialsChannel =
                BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.com.olx.auth.CredentialsManager.saveCredentials", codec)
            if (manager != null) {
                saveCredentialsChannel.setMessageHandler { message, reply ->
                    handleSaveCredentialsMessage(manager, message, reply)
                }
            } else {
                saveCredentialsChannel.setMessageHandler(null)
            }

            val clearCredentialsChannel =
                BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.com.olx.auth.CredentialsManager.clearCredentials", codec)
            if (manager != null) {
                clearCredentialsChannel.setMessageHandler { message, reply ->
                    handleClearCredentialsMessage(manager, message, reply)
                }
            } else {
                clearCredentialsChannel.setMessageHandler(null)
            }

            val hasValidCredentialsChannel =
                BasicMessageChannel(
                    binaryMessenger, "dev.flutter.pigeon.com.olx.auth.CredentialsManager.hasValidCredentials", codec
                )
            if (manager != null) {
                hasValidCredentialsChannel.setMessageHandler { message, reply ->
                    handleHasValidCredentialsMessage(manager, message, reply)
                }
            } else {
                hasValidCredentialsChannel.setMessageHandler(null)
            }
        }
    }
}
