/*
 * Binds a LogoComponent's image, text and click action into a row.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.ViewUtils

internal class LogoViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * This must be assigned before bind() is called, because reading an uninitialized lateinit
     * property throws.
     */
    lateinit var component: LogoComponent

    override fun bind() {
        ViewUtils.setOnClickListener(itemView) {
            component.onClick()
        }

        val imageView = itemView.findViewById<ImageView>(R.id.shake_sdk_image_logo)
        val textView = itemView.findViewById<TextView>(R.id.shake_sdk_text_logo)

        imageView.setImageResource(component.imageResource)
        // textResource is a string resource id, resolved through the view's own context.
        textView.text = itemView.context.getText(component.textResource)
    }
}
