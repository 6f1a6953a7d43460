/*
 * Holds what every proxy API here shares: the messenger, an instance manager and a codec built on
 * first use. It also registers or clears the message handlers of the host-side APIs. A subclass
 * supplies the concrete API objects through the abstract properties. setUp passes each one, with
 * the messenger, to its API's static registration method, and tearDown passes null in the same
 * order. The instance manager is built in init, so it exists before any API registers or looks up
 * an instance.
 */
package unnamed

import io.flutter.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import pigeon.auth.CredentialsProxyApi
import pigeon.auth.UserProfileProxyApi

abstract class Auth0ApiPigeonProxyApiRegistrar(
    val binaryMessenger: BinaryMessenger
) {

    val instanceManager: PigeonInstanceManager
    private var codecField: MessageCodec<Any?>? = null
    /**
     * Only this class can change it. While true, pigeon_newInstance fails with "ignore-calls-error"
     * and sends nothing to Dart.
     */
    var ignoringDartCalls = false
        private set
    /**
     * The codec is built on the first read and then reused, so every API that reads
     * registrar.codec gets the same codec bound to this registrar.
     */
    val codec: MessageCodec<Any?>
        get() {
            if (codecField == null) {
                codecField = Auth0ApiPigeonProxyApiBaseCodec(this)
            }
            return codecField!!
        }

    abstract val pigeonApiWebAuth: PigeonApiWebAuth

    abstract val pigeonApiUserProfile: UserProfileProxyApi

    abstract val pigeonApiLogoutOptions: LogoutOptionsApi

    abstract val pigeonApiLoginOptions: LoginOptionsApi

    abstract val pigeonApiCredentialsOptions: CredentialsOptionsApi

    abstract val pigeonApiCredentials: CredentialsProxyApi

    abstract val pigeonApiCredentialsManager: PigeonApiCredentialsManager

    init {
        // This channel API is created once and captured by the finalize callback, so every
        // finalized identifier is reported over the same messenger.
        val api = Auth0ApiPigeonInstanceManagerApi(binaryMessenger)
        // Once a native instance is garbage collected, Dart is asked to drop its strong reference.
        instanceManager = PigeonInstanceManager.create(object : PigeonInstanceManager.PigeonFinalizableReferenceCallback {
            override fun onFinalize(identifier: Long) {
                api.removeStrongReference(identifier) { reply: Result<Unit> ->
                    reply.onFailure {
                        Log.d("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: $identifier")
                    }
                }
            }
        })
    }

    /**
     * setUp reads the abstract API properties, so it belongs after the subclass has finished
     * construction; calling it from a constructor may see subclass properties that are not yet
     * set.
     */
    fun setUp() {
        Auth0ApiPigeonInstanceManagerApi.setUp(binaryMessenger, instanceManager)
        PigeonApiWebAuth.setUpMessageHandlers(binaryMessenger, pigeonApiWebAuth)
        LoginOptionsApi.setUp(binaryMessenger, pigeonApiLoginOptions)
        LogoutOptionsApi.setUp(binaryMessenger, pigeonApiLogoutOptions)
        PigeonApiCredentialsManager.setUpMessageHandlers(binaryMessenger, pigeonApiCredentialsManager)
        CredentialsOptionsApi.setUp(binaryMessenger, pigeonApiCredentialsOptions)
    }

    /**
     * Passing null to each registration method removes that API's handlers, so messages on those
     * channels no longer reach these objects.
     */
    fun tearDown() {
        Auth0ApiPigeonInstanceManagerApi.setUp(binaryMessenger, null)
        PigeonApiWebAuth.setUpMessageHandlers(binaryMessenger, null)
        LoginOptionsApi.setUp(binaryMessenger, null)
        LogoutOptionsApi.setUp(binaryMessenger, null)
        PigeonApiCredentialsManager.setUpMessageHandlers(binaryMessenger, null)
        CredentialsOptionsApi.setUp(binaryMessenger, null)
    }
}
