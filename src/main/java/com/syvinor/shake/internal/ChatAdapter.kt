package com.syvinor.shake.internal

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R

/** The chat's rows: the user's own messages on the right, the support side's on the left. */
internal class ChatAdapter : ListAdapter<MenuItem2, ChatAdapter.MessageHolder>(Diff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MessageHolder(LayoutInflater.from(parent.context).inflate(R.layout.shake_sdk_chat_message, parent, false))

    override fun onBindViewHolder(holder: MessageHolder, position: Int) = holder.bind(getItem(position) as ChatItem)

    class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val text = view.findViewById<TextView>(R.id.shake_sdk_chat_message_text)
        private val status = view.findViewById<TextView>(R.id.shake_sdk_chat_message_status)

        fun bind(item: ChatItem) {
            val own = item !is SupportMessageItem
            val context = itemView.context
            (itemView as LinearLayout).gravity = if (own) Gravity.END else Gravity.START
            itemView.setPadding(itemView.paddingLeft, if (item.isFirstInGroup()) 12 else 2, itemView.paddingRight, 0)
            text.text = item.text
            text.setBackgroundColor(ContextCompat.getColor(context,
                if (own) R.color.shake_sdk_chat_own_bubble else R.color.shake_sdk_chat_support_bubble))
            text.setTextColor(ContextCompat.getColor(context,
                if (own) R.color.shake_sdk_chat_own_text else R.color.shake_sdk_chat_support_text))
            // The status shows under the last message of a run, and always under a failed one.
            val failed = item is SdkMessageItem && item.message.failed
            status.visibility = if (item.status != null && (item.isLastInGroup() || failed)) View.VISIBLE else View.GONE
            item.status?.let { status.setText(it) }
            itemView.setOnClickListener(if (failed) View.OnClickListener {
                (item as SdkMessageItem).onResend(item.message.id.orEmpty())
            } else null)
        }
    }

    private object Diff : DiffUtil.ItemCallback<MenuItem2>() {
        override fun areItemsTheSame(oldItem: MenuItem2, newItem: MenuItem2) = oldItem.tag == newItem.tag

        override fun areContentsTheSame(oldItem: MenuItem2, newItem: MenuItem2): Boolean {
            val old = oldItem as ChatItem
            val new = newItem as ChatItem
            return old.text == new.text && old.status == new.status &&
                old.isFirstInGroup() == new.isFirstInGroup() && old.isLastInGroup() == new.isLastInGroup()
        }
    }
}
