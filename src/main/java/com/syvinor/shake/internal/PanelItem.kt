package com.syvinor.shake.internal

import android.graphics.drawable.Drawable

/**
 * Menu panel row. The text and the icon can each come as a value or as a resource id. Every field
 * except prefix may be null. onPressed takes part in equality, so items that differ only by
 * callback instance are unequal.
 */
data class PanelItem(
    val icon: Drawable? = null,
    val iconRes: Int? = null,
    val title: String? = null,
    val titleRes: Int? = null,
    val subtitle: String? = null,
    val subtitleRes: Int? = null,
    val prefix: String = "",
    val onPressed: (() -> Unit)? = null,
)
