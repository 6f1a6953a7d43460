/*
 * Connects native LoginOptions objects with their Dart counterparts through the registrar's
 * instance manager. setUp listens for Dart-side construction, and handleMessage decodes seven
 * positional arguments, builds the object through createLoginOptions, and files it under the
 * identifier Dart supplied. Native-side creation goes the other way: pigeon_newInstance sends a
 * new identifier to Dart, and onPigeonResponse interprets the reply. Construction requests from
 * Dart are handled only after setUp has run with a non-null api.
 */
package unnamed

import options.LoginOptions
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import pigeon.auth.PigeonErrors

/**
 * Proxy Api implementation for [LoginOptions].
 *
 * This class handles instantiating native object instances that are attached to a Dart instance.
 */
abstract class LoginOptionsApi(
  open val pigeonRegistrar: Auth0ApiPigeonProxyApiRegistrar,
) {
  /**
   * Registers [pigeon_instanceArg] with the `InstanceManager` and asks Dart to create a matching
   * `LoginOptions` instance.
   */
  fun pigeon_newInstance(
    pigeon_instanceArg: LoginOptions,
    callback: (Result<Unit>) -> Unit,
  ) {
    // When Dart calls are being ignored, the callback gets an "ignore-calls-error" failure and no
    // channel traffic occurs.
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
    // An object already in the manager is reported as success, so Dart does not receive a
    // duplicate creation message for it.
    if (pigeonRegistrar.instanceManager.containsInstance(pigeon_instanceArg)) {
      callback(Result.success(Unit))
      return
    }
    // The manager assigns the identifier and keeps the object strongly referenced. Dart uses the
    // identifier to build its own LoginOptions.
    val pigeonIdentifierArg =
      pigeonRegistrar.instanceManager.getIdentifierForStrongReference(pigeon_instanceArg)
    val binaryMessenger = pigeonRegistrar.binaryMessenger
    val codec = pigeonRegistrar.codec
    val channelName = "dev.flutter.pigeon.com.olx.auth.LoginOptions.pigeon_newInstance"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    // The callback is invoked only when Dart replies, with the outcome that onPigeonResponse
    // decodes.
    channel.send(listOf(pigeonIdentifierArg)) {
      callback(onPigeonResponse(channelName, it))
    }
  }

  /** A reply list with more than one element carries an error as code, message and details. */
  private fun onPigeonResponse(channelName: String, it: Any?): Result<Unit> {
    // Any reply other than a list, including the null Flutter gives when nothing on the Dart side
    // answers, becomes a connection error for this channel.
    if (it is List<*>) {
      // A one-element list such as [null] is success. A longer list is read as code, message and
      // details at indices 0, 1 and 2.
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
   * Domain, client id and scope always arrive non-null, while the other four arguments may be
   * null. A throw here reaches Dart as an error reply.
   */
  abstract fun createLoginOptions(
    domainArg: String,
    clientIdArg: String,
    scopeArg: String,
    audienceArg: String?,
    parametersArg: Map<String, Any?>?,
    organizationArg: String?,
    flagArg: Boolean?,
  ): LoginOptions

  companion object {
    @Suppress("LocalVariableName")
    private fun handleMessage(
      pigeonApi: LoginOptionsApi,
      message: Any?,
      reply: BasicMessageChannel.Reply<Any?>,
    ) {
      // Positions are fixed: 0 is Dart's identifier, then domain, client id, scope, audience,
      // parameters, organization and flag. These casts sit outside the try block.
      val args = message as List<Any?>
      val pigeonIdentifierArg = args[0] as Long
      val domainArg = args[1] as String
      val clientIdArg = args[2] as String
      val scopeArg = args[3] as String
      val audienceArg = args[4] as String?
      val parametersArg = args[5] as Map<String, Any?>?
      val organizationArg = args[6] as String?
      val flagArg = args[7] as Boolean?
      val wrapped = try {
        // Storing the new object under Dart's identifier lets later calls that name that
        // identifier reach it.
        pigeonApi.pigeonRegistrar.instanceManager.addDartCreatedInstance(
          pigeonApi.createLoginOptions(
            domainArg,
            clientIdArg,
            scopeArg,
            audienceArg,
            parametersArg,
            organizationArg,
            flagArg
          ), pigeonIdentifierArg
        )
        // A single-null list is the success shape that Dart reads.
        listOf<Any?>(null)
      } catch (exception: Throwable) {
        // Errors from the subclass or from the manager are wrapped into a reply rather than thrown
        // to the channel.
        PigeonErrors.wrapError(exception)
      }
      reply.reply(wrapped)
    }

    @Suppress("LocalVariableName", "FunctionName")
    /**
     * Registers the handler for Dart-side construction of `LoginOptions`, or removes it
     * when [api] is null.
     */
    fun setUp(
      binaryMessenger: BinaryMessenger,
      api: LoginOptionsApi?,
    ) {
      run {
        // With no api, a new codec serves only to open the channel so its handler can be removed.
        val codec = api?.pigeonRegistrar?.codec ?: Auth0ApiPigeonCodec()
        val channelName = "dev.flutter.pigeon.com.olx.auth.LoginOptions.pigeon_defaultConstructor"
        val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            handleMessage(api, message, reply)
          }
        } else {
          // Clearing the handler stops Dart construction messages on this channel from reaching
          // native code.
          channel.setMessageHandler(null)
        }
      }
    }
  }
}
