/*
 * Exposes the result of Natives.k as a static Boolean call.
 */
package app.security

import com.zallador.talsec_security.security.Natives

internal object NativeDebugCheck {

    @JvmStatic
    fun isDebuggerAttached(): Boolean {
        return Natives.k()
    }
}
