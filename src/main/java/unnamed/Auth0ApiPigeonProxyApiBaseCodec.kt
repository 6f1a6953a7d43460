/*
 * Extends the Pigeon codec so that native objects travel to Dart as instance-manager identifiers.
 * Standard values are written by the base codec. Other supported objects are first announced to
 * Dart through the matching API's newInstance and then written as type byte 128 followed by their
 * identifier. On reading, type 128 is turned back into the stored instance.
 */
package unnamed

import auth.Auth0LocalStorage
import auth.WebAuthCookieStore
import auth.WebAuthSessionStore
import com.auth0.android.authentication.storage.e_2
import com.auth0.android.result.Credentials
import com.auth0.android.result.UserProfile
import config.Auth0ClientConfig
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal class Auth0ApiPigeonProxyApiBaseCodec(
  private val registrar: Auth0ApiPigeonProxyApiRegistrar,
) : Auth0ApiPigeonCodec() {

  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
        (-128).toByte() -> {
          // (-128).toByte() is the signed form of the byte 128 that writeValue writes.
          return registrar.instanceManager.getInstance((readValue(buffer) as Long))
        }

        else -> super.readValueOfType(type, buffer)
    }
  }


  override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
    if (value is Boolean || value is ByteArray || value is Double || value is DoubleArray || value is FloatArray || value is Int || value is IntArray || value is List<*> || value is Long || value is LongArray || value is Map<*, *> || value is String || value == null) {
      super.writeValue(stream, value)
      return
    }
    when {
      value is Auth0ClientConfig -> {
          registrar.pigeonApiWebAuth.newInstance(value) { }
      }

      value is WebAuthSessionStore -> {
          registrar.pigeonApiSessionStore.newInstance(value) { }
      }

      value is WebAuthCookieStore -> {
          registrar.pigeonApiCookieStore.newInstance(value) { }
      }

      value is e_2 -> {
          registrar.pigeonApiCredentialsManager.newInstance(value) { }
      }

      value is Auth0LocalStorage -> {
          registrar.pigeonApiLocalStorage.newInstance(value) { }
      }

      value is Credentials -> {
          registrar.pigeonApiSecureStorage.newInstance(value) { }
      }

      value is UserProfile -> {
          registrar.pigeonApiAuth0.newInstance(value) { }
      }
    }
    // Any value the instance manager does not hold at this point is rejected, including types with
    // no branch above.
    if (!registrar.instanceManager.containsInstance(value)) {
      throw IllegalArgumentException("Unsupported value: '$value' of type '${value.javaClass.name}'")
    }
    stream.write(128)
    // The identifier is written by recursing into writeValue, which hands the number to the base
    // codec.
    writeValue(stream, registrar.instanceManager.getIdentifierForStrongReference(value))
  }
}
