package com.syvinor.shake.internal.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.content.FileProvider
import java.io.File

object ActivityUtils {
    /** The keyboard pushes the form up rather than covering it. */
    @JvmStatic
    fun configure(activity: Activity) {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    @JvmField
    val backHandler = BackHandler

    /** Hides the keyboard before a screen is left. */
    object BackHandler {
        fun handle(activity: Activity) {
            val focus = activity.currentFocus ?: return
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(focus.windowToken, 0)
        }
    }
}

object FileUriUtils {
    /** A content URI that other apps may read, through the manifest's file provider. */
    @JvmStatic
    fun getUriForFile(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".shake.fileprovider", file)
}

object LinkUtils {
    @JvmStatic
    fun openLink(activity: Activity, url: String) =
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
