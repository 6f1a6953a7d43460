/*
 * Announces a native Auth0 Credentials object to the Dart side over a Flutter message channel.
 * Subclasses supply each field through the abstract getters. pigeon_newInstance registers the
 * object with the registrar's instance manager, reads every field, sends the values as one list
 * and reports the reply through its callback.
 */
package pigeon.auth

import com.auth0.android.result.Credentials
import com.auth0.android.result.UserProfile
import io.flutter.plugin.common.BasicMessageChannel
import unnamed.Auth0ApiException
import unnamed.Auth0ApiPigeonProxyApiRegistrar

/**
 * Holds the registrar whose instance manager, codec and binary messenger pigeon_newInstance uses.
 */
abstract class CredentialsProxyApi(open val pigeonRegistrar: Auth0ApiPigeonProxyApiRegistrar) {
    abstract fun getAccessToken(credentials: Credentials): String?
    abstract fun getExpiresAt(credentials: Credentials): Long
    abstract fun getIdToken(credentials: Credentials): String?
    abstract fun getRefreshToken(credentials: Credentials): String?
    abstract fun getScope(credentials: Credentials): String?
    abstract fun getType(credentials: Credentials): String?
    abstract fun getUser(credentials: Credentials): UserProfile?
    fun pigeon_newInstance(pigeon_instanceArg: Credentials, callback: (Result<Unit>) -> Unit)
 {
    // While the registrar ignores Dart calls, nothing is registered or sent, and the callback gets
    // an ignore-calls-error failure at once.
    if (pigeonRegistrar.ignoringDartCalls) {
      callback(
        Result.failure(
          Auth0ApiException(
            "ignore-calls-error",
            "Calls to Dart are being ignored.",
            ""
        )))
      return
    }
    // Already registered, nothing to send.
    if (pigeonRegistrar.instanceManager.containsInstance(pigeon_instanceArg)) {
      callback(Result.success(Unit))
      return
    }
      // Registration happens before any getter runs, so the identifier sent first is already tied
      // to this object; a repeat call with the same object then takes the early success path.
      val pigeon_identifierArg = pigeonRegistrar.instanceManager.addHostCreatedInstance(pigeon_instanceArg)
        val userArg = getUser(pigeon_instanceArg)
        val idTokenArg = getIdToken(pigeon_instanceArg)
        val accessTokenArg = getAccessToken(pigeon_instanceArg)
        val typeArg = getType(pigeon_instanceArg)
        val expiresAtArg = getExpiresAt(pigeon_instanceArg)
        val refreshTokenArg = getRefreshToken(pigeon_instanceArg)
        val scopeArg = getScope(pigeon_instanceArg)
   val pigeon_codec = pigeonRegistrar.codec
   val pigeon_channelName = "dev.flutter.pigeon.com.olx.auth.CredentialsDTO.pigeon_newInstance"
   val pigeon_channel = BasicMessageChannel(pigeonRegistrar.binaryMessenger, pigeon_channelName, pigeon_codec)
   // Element order is what the Dart receiver decodes: identifier, user, idToken, accessToken,
   // type, expiresAt, refreshToken, scope. This differs from the getter declaration order.
   pigeon_channel.send(listOf(pigeon_identifierArg, userArg, idTokenArg, accessTokenArg, typeArg,
          expiresAtArg, refreshTokenArg, scopeArg)) {
     if (it is List<*>) {
       // A reply list with more than one element is read as an error of code, message and optional
       // details; a one-element or empty list counts as success.
       if (it.size > 1) {
        callback(
          Result.failure(
            Auth0ApiException(it[0] as String, it[1] as String, it[2] as String?)))
       } else {
         callback(Result.success(Unit))
       }
     } else {
       // Any reply that is not a list, such as a null reply, becomes a connection error naming
       // this channel.
       callback(Result.failure(PigeonErrors.createConnectionError(pigeon_channelName)))
    }
   }
 }

}
