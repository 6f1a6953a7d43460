package com.syvinor.shake.internal.utils

import android.util.Log

/** The SDK's own log, under one tag. */
object Logger {
    private const val TAG = "Shake"

    @JvmStatic
    @JvmOverloads
    fun log(message: String, throwable: Throwable? = null) {
        Log.d(TAG, message, throwable)
    }

    @JvmStatic
    fun debug(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun info(message: String) {
        Log.i(TAG, message)
    }

    @JvmStatic
    fun warn(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    @JvmOverloads
    fun error(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }
}
