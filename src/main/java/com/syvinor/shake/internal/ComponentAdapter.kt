/*
 * Inflates and binds list rows for six component kinds, keyed by integer view type.
 * onCreateViewHolder picks a layout and holder for each type. onBindViewHolder uses the same
 * numbers to cast the holder and the item at that position, sets the holder's component, then
 * calls bind. The two when blocks must stay in step with each other and with the view types the
 * base adapter reports.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syvinor.shake.R

internal class ComponentAdapter : ComponentAdapterBase() {
  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): BaseViewHolder {
    val inflater = LayoutInflater.from(parent.context)

    // Any view type outside 0, 3, 8, 9, 10 and 11 throws, so a new item kind needs a case here
    // before it can appear.
    return when (viewType) {
      // Passing false for attachToRoot leaves it to the RecyclerView to add the view to the
      // parent.
      0 -> TextViewHolder(inflater.inflate(R.layout.shake_sdk_component_text, parent, false))
      3 -> LogoViewHolder(inflater.inflate(R.layout.shake_sdk_component_logo, parent, false))
      8 -> TicketItemViewHolder(inflater.inflate(R.layout.shake_sdk_component_ticket_item, parent, false))
      9 -> PanelViewHolder(inflater.inflate(R.layout.shake_sdk_component_panel, parent, false))
      10 -> PendingItemViewHolder(inflater.inflate(R.layout.shake_sdk_component_pending_item, parent, false))
      11 -> HeadingViewHolder(inflater.inflate(R.layout.shake_sdk_component_heading, parent, false))
      else -> throw RuntimeException("Component not found")
    }
  }

  override fun onBindViewHolder(
    holder: BaseViewHolder,
    position: Int
  ) {
    // Each cast assumes the item at this position has the class paired with the holder's type; a
    // mismatch throws ClassCastException.
    when (holder.itemViewType) {
      0 -> {
        (holder as TextViewHolder).component = getItem(position) as TextItem
        holder.bind()
      }

      3 -> {
        (holder as LogoViewHolder).component = getItem(position) as LogoComponent
        holder.bind()
      }

      8 -> {
        (holder as TicketItemViewHolder).component = getItem(position) as TicketItem
        holder.bind()
      }

      9 -> {
        (holder as PanelViewHolder).component = getItem(position) as ItemListItem
        holder.bind()
      }

      10 -> {
        (holder as PendingItemViewHolder).component = getItem(position) as PendingItem
        holder.bind()
      }

      11 -> {
        (holder as HeadingViewHolder).component = getItem(position) as HeadingItem
        holder.bind()
      }
    }
  }
}
