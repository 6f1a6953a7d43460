/*
 * Binds one console log row: a click on the row is passed to the component, and the text view
 * shows the component's text.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.TextView
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.ViewUtils

internal class ConsoleLogViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * Must be assigned before bind runs, or reading it throws.
     */
    lateinit var component: ConsoleLogComponent
    private val contentView = itemView.findViewById<TextView>(R.id.shake_sdk_console_log_content)
    override fun bind() {
        ViewUtils.setOnClickListener(itemView) {
            component.onClick()
        }

        contentView.text = component.getText()
    }
}
