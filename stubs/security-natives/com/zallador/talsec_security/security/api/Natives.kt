package com.zallador.talsec_security.security.api

import android.content.Context

/**
 * Stand-in for the security SDK's native start (its native library cannot be had): protection
 * starts with nothing to load; the checks run in the app's own code.
 */
object Natives {
    fun initialize(context: Context) {
        start(context, true)
    }

    fun start(context: Context, protection: Boolean) {
    }
}
