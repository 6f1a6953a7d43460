package com.syvinor.shake.internal.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View

/** Click listeners for the SDK's views. */
object ViewUtils {
    @JvmStatic
    fun setOnClickListener(view: View, onClick: () -> Unit) = view.setOnClickListener { onClick() }
}

object ImageFileUtils {
    @JvmStatic
    fun decodeFile(path: String?): Bitmap? = path?.let { BitmapFactory.decodeFile(it) }
}

/** A TextWatcher that needs only the change. */
abstract class TextChangedWatcher : android.text.TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: android.text.Editable) {}
}
