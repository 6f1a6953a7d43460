package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader
import com.syvinor.shake.internal.utils.ViewUtils

/** A row of the SDK's lists that draws its component. */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val themeLoader: ShakeThemeLoader? get() = ServiceLocator.themeLoader()

    abstract fun bind()
}

/** The lists' adapter base: rows keyed by their component, typed by the component's view type. */
abstract class ComponentAdapterBase : ListAdapter<MenuItem2, BaseViewHolder>(Diff) {
    override fun getItemViewType(position: Int): Int = getItem(position).viewType

    private object Diff : DiffUtil.ItemCallback<MenuItem2>() {
        override fun areItemsTheSame(oldItem: MenuItem2, newItem: MenuItem2) = oldItem === newItem
        override fun areContentsTheSame(oldItem: MenuItem2, newItem: MenuItem2) = oldItem == newItem
    }
}

/** An entry of the form's attachment strip. */
open class BaseFileItem(val id: String, val viewType: Int)

/** The strip's "add attachment" tile. */
class ButtonItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(listener: (() -> Unit)?) = ViewUtils.setOnClickListener(itemView) { listener?.invoke() }
}

class HeadingItem(val titleRes: Int? = null, val title: String? = null) : MenuItem2(-1, 11, "")

class LogoComponent(val textResource: Int, val imageResource: Int, val onClick: () -> Unit) : MenuItem2(-1, 3, "")

class TicketItem(val id: String, val title: String, val lastMessage: String, val unread: Boolean, val onPressed: (String) -> Unit) :
    MenuItem2(-1, 8, "")

class PendingItem(val title: String) : MenuItem2(-1, 10, "")

class ConsoleLogComponent(private val text: String, private val onPressed: () -> Unit) : MenuItem2(-1, 24, "") {
    fun getText() = text
    fun onClick() = onPressed()
}

class NetworkTrafficComponent(
    val contentText: String, val statusCodeText: String, val colorRes: Int, val textSize: Float, private val onPressed: () -> Unit,
) : MenuItem2(-1, 25, "") {
    fun onClick() = onPressed()
}

internal class TextViewHolder(itemView: View) : BaseViewHolder(itemView) {
    lateinit var component: TextItem

    override fun bind() {
        (itemView as TextView).text = component.value ?: component.id?.let { itemView.context.getString(it) } ?: ""
    }
}

internal class HeadingViewHolder(itemView: View) : BaseViewHolder(itemView) {
    lateinit var component: HeadingItem

    override fun bind() {
        (itemView as TextView).text = component.title ?: component.titleRes?.let { itemView.context.getString(it) } ?: ""
    }
}

internal class TicketItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
    lateinit var component: TicketItem

    override fun bind() {
        ViewUtils.setOnClickListener(itemView) { component.onPressed(component.id) }
        itemView.findViewById<TextView>(R.id.shake_sdk_ticket_title).text = component.title
        itemView.findViewById<TextView>(R.id.shake_sdk_ticket_message).text = component.lastMessage
        itemView.findViewById<View>(R.id.shake_sdk_ticket_unread).visibility = if (component.unread) View.VISIBLE else View.GONE
    }
}

internal class PendingItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
    lateinit var component: PendingItem

    override fun bind() {
        (itemView as TextView).text = component.title
    }
}

/** The panel's buttons. */
internal class ItemListAdapter : RecyclerView.Adapter<PanelButtonViewHolder>() {
    private var items: List<PanelItem> = emptyList()

    fun setItems(items: List<PanelItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PanelButtonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shake_sdk_panel_button, parent, false))

    override fun onBindViewHolder(holder: PanelButtonViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size
}
