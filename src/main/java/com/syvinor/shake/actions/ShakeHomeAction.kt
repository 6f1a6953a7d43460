package com.syvinor.shake.actions

import android.graphics.drawable.Drawable
import com.syvinor.shake.R

/** An entry of the SDK home screen's panel: its icon, title and subtitle, as values or resources, and what it does. */
open class ShakeHomeAction(
    var title: Int? = null,
    var titleValue: String? = null,
    var subtitle: Int? = null,
    var subtitleValue: String? = null,
    var icon: Int? = null,
    var iconValue: Drawable? = null,
    var handler: (() -> Unit)? = null,
)

/** Opens the new-ticket form. */
class ShakeHomeSubmitAction : ShakeHomeAction(R.string.shake_sdk_home_submit_title, icon = R.drawable.shake_sdk_ic_metadata)

/** Starts a chat with support; shown to registered users only. */
class ShakeHomeChatAction : ShakeHomeAction(R.string.shake_sdk_home_chat_title, icon = R.drawable.shake_sdk_ic_activity_history)
