package pigeon.auth

import android.util.Log
import unnamed.Auth0ApiException

/** Replies as the Dart side reads them: [result] on success, [code, message, details] on failure. */
object PigeonErrors {
    fun wrapResult(result: Any?): List<Any?> = listOf(result)

    fun wrapError(exception: Throwable): List<Any?> =
        if (exception is Auth0ApiException) {
            listOf(exception.code, exception.message, exception.details)
        } else {
            listOf(
                exception.javaClass.simpleName,
                exception.toString(),
                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
            )
        }

    fun createConnectionError(channelName: String) =
        Auth0ApiException("channel-error", "Unable to establish connection on channel: '$channelName'.", "")
}
