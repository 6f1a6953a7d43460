/*
 * Loads a native library on first access, then passes the context to the native start entry with
 * protection enabled.
 */
package com.zallador.talsec_security.security.api

import android.content.Context
import app.security.StringDecoder

object Natives {
    fun initialize(context: Context) {
        start(context, true)
    }

    external fun start(context: Context, protection: Boolean)

    init {
        // The native library name is stored encoded
        System.loadLibrary(StringDecoder.decodeHexString("AB57AC135B"))
    }
}
