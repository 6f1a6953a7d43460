/*
 * Shows a MessageItem as a list row with its message text and icon, and sends a tap anywhere on
 * the row to the item's onPressed.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.ViewUtils

internal class ActionViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val content: TextView =
        itemView.findViewById(R.id.shake_sdk_user_actions_content)

    private var icon: ImageView =
        itemView.findViewById(R.id.shake_sdk_user_actions_icon)

    /**
     * Must be set before bind runs, or reading it throws UninitializedPropertyAccessException.
     */
    lateinit var component: MessageItem

    override fun bind() {
        ViewUtils.setOnClickListener(itemView) {
            component.onPressed()
        }

        content.text = component.message
        icon.setImageResource(component.iconRes)
    }
}
