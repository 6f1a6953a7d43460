/*
 * Connects native LogoutOptions objects with their Dart counterparts over Flutter message
 * channels. setUp registers a handler for Dart-initiated construction. handleMessage decodes four
 * arguments after the identifier, builds the object through createLogoutOptions, and records it in
 * the shared instance manager under Dart's identifier. pigeon_newInstance works the other way
 * round: it assigns an identifier to an existing native object, sends it to Dart, and passes the
 * decoded reply to its callback.
 */
package unnamed

import options.LogoutOptions
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import pigeon.auth.PigeonErrors

/**
 * Proxy Api implementation for [LogoutOptions].
 *
 * This class handles instantiating native object instances that are attached to a Dart instance.
 */
abstract class LogoutOptionsApi(
  open val pigeonRegistrar: Auth0ApiPigeonProxyApiRegistrar,
) {
  /**
   * Registers [pigeon_instanceArg] with the `InstanceManager` and asks Dart to create a matching
   * `LogoutOptions` instance.
   */
  fun pigeon_newInstance(
    pigeon_instanceArg: LogoutOptions,
    callback: (Result<Unit>) -> Unit,
  ) {
    // If Dart calls are ignored, the callback fails immediately and no identifier is assigned.
    if (pigeonRegistrar.ignoringDartCalls) {
      callback(
        Result.failure(
          Auth0ApiException(
            code = "ignore-calls-error",
            message = "Calls to Dart are being ignored.",
            details = ""
          )
        )
      )
      return
    }
    // Already-registered objects succeed without a message, which keeps each native object paired
    // with a single Dart instance.
    if (pigeonRegistrar.instanceManager.containsInstance(pigeon_instanceArg)) {
      callback(Result.success(Unit))
      return
    }
    // A strong reference keeps the object alive under the identifier that is sent to Dart.
    val pigeonIdentifierArg =
      pigeonRegistrar.instanceManager.getIdentifierForStrongReference(pigeon_instanceArg)
    val binaryMessenger = pigeonRegistrar.binaryMessenger
    val codec = pigeonRegistrar.codec
    val channelName =
      "dev.flutter.pigeon.com.olx.auth.LogoutOptions.pigeon_newInstance"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    // Completion is reported only through this reply handler.
    channel.send(listOf(pigeonIdentifierArg)) {
      callback(onPigeonResponse(channelName, it))
    }
  }

  /** A reply list with more than one element carries an error as code, message and details. */
  private fun onPigeonResponse(channelName: String, it: Any?): Result<Unit> {
    // A reply that is not a list is a connection error naming this channel. This covers Flutter's
    // null reply when no Dart handler exists.
    if (it is List<*>) {
      // For example, [null] yields success, and [code, message, details] yields a failure built
      // from those entries.
      return if (it.size > 1) {
        Result.failure(
          Auth0ApiException(
            code = it[0] as String,
            message = it[1] as String,
            details = it[2] as String?
          )
        )
      } else {
        Result.success(Unit)
      }
    } else {
      return Result.failure(PigeonErrors.createConnectionError(channelName))
    }
  }

  /**
   * Domain and client id are non-null, while parameters and the federated flag may be null. An
   * exception thrown here is returned to Dart.
   */
  abstract fun createLogoutOptions(
    domainArg: String,
    clientIdArg: String,
    parametersArg: Map<String, Any?>?,
    federatedArg: Boolean?,
  ): LogoutOptions

  companion object {
    @Suppress("LocalVariableName")
    private fun handleMessage(
      pigeonApi: LogoutOptionsApi,
      message: Any?,
      reply: BasicMessageChannel.Reply<Any?>,
    ) {
      // Index 0 is Dart's identifier, followed by domain, client id, parameters and flag. Casts
      // happen before the try block.
      val args = message as List<Any?>
      val pigeonIdentifierArg = args[0] as Long
      val domainArg = args[1] as String
      val clientIdArg = args[2] as String
      val parametersArg = args[3] as Map<String, Any?>?
      val federatedArg = args[4] as Boolean?
      val wrapped = try {
        // Keying the object by Dart's identifier lets later messages carrying that identifier
        // resolve to it.
        pigeonApi.pigeonRegistrar.instanceManager.addDartCreatedInstance(
          pigeonApi.createLogoutOptions(
            domainArg,
            clientIdArg,
            parametersArg,
            federatedArg
          ), pigeonIdentifierArg
        )
        // The success reply is a list holding one null.
        listOf<Any?>(null)
      } catch (exception: Throwable) {
        // Failures are turned into an error reply so Dart's caller sees them instead of a missing
        // reply.
        PigeonErrors.wrapError(exception)
      }
      reply.reply(wrapped)
    }

    @Suppress("LocalVariableName", "FunctionName")
    /**
     * Registers the handler for Dart-side construction of `LogoutOptions`, or removes it
     * when [api] is null.
     */
    fun setUp(
      binaryMessenger: BinaryMessenger,
      api: LogoutOptionsApi?,
    ) {
      run {
        // Without an api a new codec is built, only so the channel can be addressed and its
        // handler cleared.
        val codec = api?.pigeonRegistrar?.codec ?: Auth0ApiPigeonCodec()
        val channelName =
          "dev.flutter.pigeon.com.olx.auth.LogoutOptions.pigeon_defaultConstructor"
        val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            handleMessage(api, message, reply)
          }
        } else {
          // Removes any earlier handler, so Dart construction requests on this channel go
          // unhandled.
          channel.setMessageHandler(null)
        }
      }
    }
  }
}
