package com.syvinor.shake.internal.shake.theme

import android.app.Application
import android.graphics.Color

/** The SDK screens' colours. */
class ShakeThemeLoader(private val application: Application) {
    val backgroundColor: Int = Color.WHITE
}
