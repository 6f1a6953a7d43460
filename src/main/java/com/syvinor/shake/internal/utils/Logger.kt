package com.syvinor.shake.internal.utils

import android.util.Log

/** The SDK's own log, under one tag. */
object Logger {
    private const val TAG = "Shake"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    @JvmOverloads
    fun error(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }
}
