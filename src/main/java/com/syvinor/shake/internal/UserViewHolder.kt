/*
 * Shows a user component's title in a list row, and calls its onPressed when the row is tapped.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.TextView
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.ViewUtils

internal class UserViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val contentView: TextView = itemView.findViewById(R.id.shake_sdk_user_view_content)

    lateinit var component: UserComponent

    /**
     * component must be assigned before bind, or the lateinit access throws.
     */
    override fun bind() {
        ViewUtils.setOnClickListener(itemView) { component.onPressed.invoke() }
        contentView.text = component.title
    }
}
