/*
 * Extends the generated codec so that proxied objects are encoded as numeric identifiers. On
 * write, plain values go to the base codec. Other values are first offered to their proxy API's
 * pigeon_newInstance, must then be present in registrar.instanceManager, and are written as a 128
 * marker byte followed by their identifier. Reading reverses this: type -128 reads the identifier
 * as a Long and looks the object up in the same instance manager.
 */
package unnamed

import com.auth0.android.Auth0
import com.auth0.android.authentication.storage.SecureCredentialsManager
import com.auth0.android.result.Credentials
import com.auth0.android.result.UserProfile
import options.CredentialsOptions
import options.LoginOptions
import options.LogoutOptions
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal class Auth0ApiPigeonProxyApiBaseCodec(
  private val registrar: Auth0ApiPigeonProxyApiRegistrar,
) : Auth0ApiPigeonCodec() {

  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
        (-128).toByte() -> {
          // writeValue's last step writes the identifier as a Long, so this cast holds for data
          // this codec produced.
          return registrar.instanceManager.getInstance(readValue(buffer) as Long)
        }

        else -> super.readValueOfType(type, buffer)
    }
  }


  override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
    // Primitives, primitive arrays, lists, maps, strings and null have their own encodings in the
    // base codec and never become instance references.
    if (value is Boolean || value is ByteArray || value is Double || value is DoubleArray || value is FloatArray || value is Int || value is IntArray || value is List<*> || value is Long || value is LongArray || value is Map<*, *> || value is String || value == null) {
      super.writeValue(stream, value)
      return
    }
    when {
      // Known proxy types are first passed to their API's pigeon_newInstance with an empty callback, so
      // no reply is awaited.
      value is Auth0 -> {
          registrar.pigeonApiWebAuth.pigeon_newInstance(value) { }
      }

      value is LoginOptions -> {
          registrar.pigeonApiLoginOptions.pigeon_newInstance(value) { }
      }

      value is LogoutOptions -> {
          registrar.pigeonApiLogoutOptions.pigeon_newInstance(value) { }
      }

      value is SecureCredentialsManager -> {
          registrar.pigeonApiCredentialsManager.pigeon_newInstance(value) { }
      }

      value is CredentialsOptions -> {
          registrar.pigeonApiCredentialsOptions.pigeon_newInstance(value) { }
      }

      value is Credentials -> {
          registrar.pigeonApiCredentials.pigeon_newInstance(value) { }
      }

      value is UserProfile -> {
          registrar.pigeonApiUserProfile.pigeon_newInstance(value) { }
      }
    }
    // Whichever branch ran above, only presence in the instance manager decides whether the value
    // can be sent. An unmanaged object of any other type fails here.
    if (!registrar.instanceManager.containsInstance(value)) {
      throw IllegalArgumentException("Unsupported value: '$value' of type '${value.javaClass.name}'")
    }
    // ByteArrayOutputStream.write keeps only the low eight bits, so 128 is stored as 0x80, the
    // byte that readValueOfType matches as -128.
    stream.write(128)
    // The identifier is a Long, so this recursive call takes the plain-value branch and lets the
    // base codec encode it.
    writeValue(stream, registrar.instanceManager.getIdentifierForStrongReference(value))
  }
}
