/*
 * Announces a native Auth0 UserProfile object to the Dart side over a Flutter message channel. It
 * follows the same flow as the credentials proxy. Abstract getters supplied by a subclass read
 * each profile field. pigeon_newInstance registers the profile with the shared instance manager,
 * sends the identifier plus the fields as one list, and maps the reply to success or an
 * Auth0ApiException.
 */
package pigeon.auth

import com.auth0.android.result.UserProfile
import io.flutter.plugin.common.BasicMessageChannel
import unnamed.Auth0ApiException
import unnamed.Auth0ApiPigeonProxyApiRegistrar

/**
 * Holds the registrar that supplies the instance manager, codec and binary messenger for
 * pigeon_newInstance.
 */
abstract class UserProfileProxyApi(open val pigeonRegistrar: Auth0ApiPigeonProxyApiRegistrar) {
    abstract fun getName(userProfile: UserProfile): String?
    abstract fun getGivenName(userProfile: UserProfile): String?
    abstract fun getFamilyName(userProfile: UserProfile): String?
    abstract fun getId(userProfile: UserProfile): String?
    abstract fun getIsEmailVerified(userProfile: UserProfile): Boolean?
    abstract fun getNickname(userProfile: UserProfile): String?
    abstract fun getPictureURL(userProfile: UserProfile): String?
    abstract fun getEmail(userProfile: UserProfile): String?
    fun pigeon_newInstance(pigeon_instanceArg: UserProfile, callback: (Result<Unit>) -> Unit)
 {
    // If calls to Dart are being ignored, the callback fails immediately and the profile is left
    // unregistered.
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
      // Adding the profile first means a second call with the same object hits the
      // containsInstance check and succeeds without resending.
      val pigeon_identifierArg = pigeonRegistrar.instanceManager.addHostCreatedInstance(pigeon_instanceArg)
        val idArg = getId(pigeon_instanceArg)
        val nameArg = getName(pigeon_instanceArg)
        val nicknameArg = getNickname(pigeon_instanceArg)
        val pictureURLArg = getPictureURL(pigeon_instanceArg)
        val emailArg = getEmail(pigeon_instanceArg)
        val isEmailVerifiedArg = getIsEmailVerified(pigeon_instanceArg)
        val givenNameArg = getGivenName(pigeon_instanceArg)
        val familyNameArg = getFamilyName(pigeon_instanceArg)
   val pigeon_codec = pigeonRegistrar.codec
   val pigeon_channelName = "dev.flutter.pigeon.com.olx.auth.UserProfileDTO.pigeon_newInstance"
   val pigeon_channel = BasicMessageChannel(pigeonRegistrar.binaryMessenger, pigeon_channelName, pigeon_codec)
   // The list order is id, name, nickname, pictureURL, email, isEmailVerified, givenName,
   // familyName after the identifier. It must match what the Dart side decodes and is not the
   // getter declaration order.
   pigeon_channel.send(listOf(pigeon_identifierArg, idArg, nameArg, nicknameArg, pictureURLArg,
          emailArg, isEmailVerifiedArg, givenNameArg, familyNameArg)) {
     if (it is List<*>) {
       // More than one element marks an error, read as code, message and optional details. For
       // example, a two-element reply still reads index 2 for details.
       if (it.size > 1) {
        callback(
          Result.failure(
            Auth0ApiException(it[0] as String, it[1] as String, it[2] as String?)))
       } else {
         callback(Result.success(Unit))
       }
     } else {
       // A non-list reply, including null, is reported as a connection error for this channel
       // name.
       callback(Result.failure(PigeonErrors.createConnectionError(pigeon_channelName)))
    }
   }
 }

}
