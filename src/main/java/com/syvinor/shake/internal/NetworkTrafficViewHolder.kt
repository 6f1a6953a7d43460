/*
 * Binds a NetworkTrafficComponent into a row. The caller sets the component and then calls bind(),
 * which wires the click handler and copies the component's text, color and size onto two cached
 * TextViews.
 */
package com.syvinor.shake.internal

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.ViewUtils

internal class NetworkTrafficViewHolder(itemView: View, private val context: Context) :
    BaseViewHolder(itemView) {

    /**
     * This must be assigned before bind(), because the click handler and every displayed value
     * read from it.
     */
    lateinit var component: NetworkTrafficComponent

    private val contentView: TextView =
        itemView.findViewById(R.id.shake_sdk_network_traffic_content)
    private val statusCodeView: TextView =
        itemView.findViewById(R.id.shake_sdk_network_traffic_status_code)

    override fun bind() {
        ViewUtils.setOnClickListener(itemView) {
            component.onClick()
        }

        contentView.text = component.contentText
        statusCodeView.text = component.statusCodeText

        // colorRes is a color resource id, resolved through the constructor's context. Both text
        // views share the same color.
        contentView.setTextColor(ContextCompat.getColor(context, component.colorRes))
        statusCodeView.setTextColor(ContextCompat.getColor(context, component.colorRes))

        // The component's textSize is interpreted in scaled pixels, and only the status code
        // view's size is changed.
        statusCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, component.textSize)
    }
}
