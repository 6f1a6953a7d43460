/*
 * Bridges the native instance manager to Dart over Flutter BasicMessageChannels using
 * Auth0ApiPigeonCodec. setUp registers handlers so that Dart can ask native code to remove one
 * instance by identifier or to clear all instances, and passing a null manager unregisters both
 * handlers. removeStrongReference works in the other direction: it sends an identifier to Dart and
 * maps the reply to a Result.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import pigeon.auth.PigeonErrors

/**
 * API for managing the Dart and native `InstanceManager`s.
 */
internal class Auth0ApiPigeonInstanceManagerApi(private val binaryMessenger: BinaryMessenger) {
  companion object {
    /**
     * Created lazily on first use and shared by every channel in this class.
     */
    val codec: MessageCodec<Any?> by lazy {
        Auth0ApiPigeonCodec()
    }

    /**
     * Registers the instance manager's message handlers on `binaryMessenger`, or removes them when `instanceManager` is null.
     */
    @Suppress("UNCHECKED_CAST")
    fun setUp(binaryMessenger: BinaryMessenger, instanceManager: PigeonInstanceManager?) {
        run {
            val channel =
                BasicMessageChannel<Any?>(
                    binaryMessenger,
                    "dev.flutter.pigeon.com.olx.auth.PigeonInternalInstanceManager.removeStrongReference",
                    codec
                )
            if (instanceManager != null) {
                channel.setMessageHandler { message, reply ->
                    val args = message as List<Any?>
                    // The message is a list whose first element is the Long identifier.
                    val identifierArg = args[0] as Long
                    var wrapped: List<Any?>
                    try {
                        instanceManager.remove(
                            identifierArg
                        )
                        // Success is encoded as a one-element list holding null, and failures are
                        // encoded by PigeonErrors.wrapError instead.
                        wrapped = listOf(null)
                    } catch (exception: Throwable) {
                        wrapped = PigeonErrors.wrapError(exception)
                    }
                    reply.reply(wrapped)
                }
            } else {
                // Clearing the handler stops this channel from answering incoming messages.
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel =
                BasicMessageChannel<Any?>(
                    binaryMessenger,
                    "dev.flutter.pigeon.com.olx.auth.PigeonInternalInstanceManager.clear",
                    codec
                )
            if (instanceManager != null) {
                channel.setMessageHandler { _, reply ->
                    var wrapped: List<Any?>
                    try {
                        instanceManager.clear()
                        wrapped = listOf(null)
                    } catch (exception: Throwable) {
                        wrapped = PigeonErrors.wrapError(exception)
                    }
                    reply.reply(wrapped)
                }
            } else {
                channel.setMessageHandler(null)
            }
        }
    }
  }
  fun removeStrongReference(identifierArg: Long, callback: (Result<Unit>) -> Unit)
{
    val channelName = "dev.flutter.pigeon.com.olx.auth.PigeonInternalInstanceManager.removeStrongReference"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf(identifierArg)) {
      if (it is List<*>) {
        // A reply longer than one element is an error of code, message and details, for example
        // [code, message, null]. A one-element reply means success.
        if (it.size > 1) {
          callback(Result.failure(Auth0ApiException(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        // A reply that is not a list, such as null when nothing on the Dart side answers, is
        // reported as a connection error naming this channel.
        callback(Result.failure(PigeonErrors.createConnectionError(channelName)))
      }
    }
  }
}
