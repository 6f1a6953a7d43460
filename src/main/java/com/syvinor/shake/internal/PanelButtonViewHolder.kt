/*
 * Binds a PanelItem into a row with an icon, a prefixed title and an optional subtitle, and sends
 * row clicks to the item's onPressed callback when one is set.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.ViewUtils

internal class PanelButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  private val imageView = itemView.findViewById<ImageView>(R.id.shake_sdk_panel_button_image)
  private val titleView = itemView.findViewById<TextView>(R.id.shake_sdk_panel_button_title)
  private val subtitleView = itemView.findViewById<TextView>(R.id.shake_sdk_panel_button_subtitle)

  fun bind(item: PanelItem) {
    ViewUtils.setOnClickListener(itemView) { item.onPressed?.invoke() }

    if (item.iconRes != null) {
      imageView.setImageResource(item.iconRes)
    }

    // Applied after iconRes, so the drawable wins when both are set.
    if (item.icon != null) {
      imageView.setImageDrawable(item.icon)
    }

    // A literal title takes precedence over titleRes; when neither yields text, the title is
    // empty.
    val title = item.title ?: item.titleRes?.let { itemView.context.getText(it) ?: "" } ?: ""

    // The prefix and a space always come before the title, even when the title is empty.
    titleView.text = item.prefix + " " + title

    // Visibility depends on whether either subtitle source is set, not on whether it resolves to
    // non-empty text.
    if (item.subtitle != null || item.subtitleRes != null) {
      subtitleView.visibility = View.VISIBLE
    } else {
      subtitleView.visibility = View.GONE
    }

    val subtitle =
      item.subtitle ?: item.subtitleRes?.let { itemView.context.getText(it) ?: "" } ?: ""
    subtitleView.text = subtitle.toString()
  }
}
