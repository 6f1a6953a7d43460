/*
 * Shows a ButtonItem's title as a system-event row that calls the item's onPressed when tapped.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.TextView
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.ViewUtils

internal class SystemEventViewHolder(itemView: View) : BaseViewHolder(itemView) {
  lateinit var component: ButtonItem
  private val contentText = itemView.findViewById<TextView>(R.id.shake_sdk_system_event_content)

  /**
   * component must be assigned before bind, or the lateinit access throws; the click lambda reads
   * it again at tap time.
   */
  override fun bind() {
    ViewUtils.setOnClickListener(itemView) { component.onPressed() }
    contentText.text = component.title
  }
}
