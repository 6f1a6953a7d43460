/*
 * Connects native CredentialsOptions objects with their Dart counterparts over Flutter message
 * channels. When Dart constructs one, the message arrives on the handler that setUp registers.
 * handleMessage decodes the arguments by position, calls the subclass's createCredentialsOptions,
 * and stores the result in the registrar's instance manager under the identifier Dart chose. In
 * the other direction, pigeon_newInstance gives a native object an identifier and sends it to
 * Dart, and onPigeonResponse turns Dart's reply into a Result for the callback. Both directions
 * share the registrar's instance manager, codec and messenger.
 */
package unnamed

import options.CredentialsOptions
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import pigeon.auth.PigeonErrors

/**
 * Proxy Api implementation for [CredentialsOptions].
 *
 * This class handles instantiating native object instances that are attached to a Dart instance.
 */
abstract class CredentialsOptionsApi(
  open val pigeonRegistrar: Auth0ApiPigeonProxyApiRegistrar,
) {
  /**
   * Registers [pigeon_instanceArg] with the `InstanceManager` and asks Dart to create a matching
   * `CredentialsOptions` instance.
   */
  fun pigeon_newInstance(
    pigeon_instanceArg: CredentialsOptions,
    callback: (Result<Unit>) -> Unit,
  ) {
    // While the registrar ignores Dart calls, the callback fails at once and nothing is registered
    // or sent.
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
    // An instance the manager already holds already has a Dart counterpart, so the call succeeds
    // without sending a second creation message.
    if (pigeonRegistrar.instanceManager.containsInstance(pigeon_instanceArg)) {
      callback(Result.success(Unit))
      return
    }
    // The identifier is the only value sent to Dart, and the instance is kept by strong reference.
    val pigeonIdentifierArg =
      pigeonRegistrar.instanceManager.getIdentifierForStrongReference(pigeon_instanceArg)
    val binaryMessenger = pigeonRegistrar.binaryMessenger
    val codec = pigeonRegistrar.codec
    val channelName =
      "dev.flutter.pigeon.com.olx.auth.CredentialsOptions.pigeon_newInstance"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    // The callback runs only from this asynchronous reply handler, so its Result reflects Dart's
    // answer.
    channel.send(listOf(pigeonIdentifierArg)) {
      callback(onPigeonResponse(channelName, it))
    }
  }

  /** A reply list with more than one element carries an error as code, message and details. */
  private fun onPigeonResponse(channelName: String, it: Any?): Result<Unit> {
    // A reply that is not a list, such as the null that Flutter delivers when no Dart handler
    // answers, becomes a connection error naming this channel.
    if (it is List<*>) {
      // For example, [null] means success, while [code, message, details] becomes a failed Result
      // carrying those three values.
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
   * The subclass builds the native object from the decoded arguments, any of which may be null. An
   * exception thrown here is caught in handleMessage and returned to Dart as an error reply.
   */
  abstract fun createCredentialsOptions(
    flagArg: Boolean?,
    parametersArg: Map<String, String>?,
    idTokenParameterArg: String?,
    numberArg: Long?,
  ): CredentialsOptions

  companion object {
    @Suppress("LocalVariableName")
    private fun handleMessage(
      pigeonApi: CredentialsOptionsApi,
      message: Any?,
      reply: BasicMessageChannel.Reply<Any?>,
    ) {
      // Index 0 holds the identifier Dart already assigned, and indices 1 to 4 hold the
      // constructor arguments in order. These casts run outside the try block.
      val args = message as List<Any?>
      val pigeonIdentifierArg = args[0] as Long
      val flagArg = args[1] as Boolean?
      val parametersArg = args[2] as Map<String, String>?
      val idTokenParameterArg = args[3] as String?
      val numberArg = args[4] as Long?
      val wrapped = try {
        // Registering under Dart's identifier means later messages carrying that identifier
        // resolve to this native object.
        pigeonApi.pigeonRegistrar.instanceManager.addDartCreatedInstance(
          pigeonApi.createCredentialsOptions(
            flagArg,
            parametersArg,
            idTokenParameterArg,
            numberArg
          ), pigeonIdentifierArg
        )
        // A list holding a single null is the success reply, the same shape onPigeonResponse
        // accepts.
        listOf<Any?>(null)
      } catch (exception: Throwable) {
        // A failure from construction or registration is sent back as an error reply instead of
        // escaping the handler.
        PigeonErrors.wrapError(exception)
      }
      reply.reply(wrapped)
    }

    @Suppress("LocalVariableName", "FunctionName")
    /**
     * Registers the handler for Dart-side construction of `CredentialsOptions`, or removes it
     * when [api] is null.
     */
    fun setUp(
      binaryMessenger: BinaryMessenger,
      api: CredentialsOptionsApi?,
    ) {
      run {
        // With no api there is no registrar, so a new codec is built only to address the channel
        // and clear its handler.
        val codec = api?.pigeonRegistrar?.codec ?: Auth0ApiPigeonCodec()
        val channelName =
          "dev.flutter.pigeon.com.olx.auth.CredentialsOptions.pigeon_defaultConstructor"
        val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            handleMessage(api, message, reply)
          }
        } else {
          // A null handler removes whatever handler was set on this channel before.
          channel.setMessageHandler(null)
        }
      }
    }
  }
}
