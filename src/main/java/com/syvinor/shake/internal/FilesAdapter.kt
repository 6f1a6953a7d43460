/*
 * Supplies a RecyclerView with a list of file entries that mixes an add button with image, video
 * and other attachment rows, and each item's own viewType picks its row kind. ListAdapter diffs
 * each submitted list with ListItemDiffCallback and then calls one of two bind paths. The full
 * bind works by position. The payload bind redraws an existing holder from an Attachment without
 * rebuilding it. The setters store click listeners in fields, and holders receive them when they
 * are created, except the button listener, which is handed over at each bind.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.Attachment

class FilesAdapter : ListAdapter<BaseFileItem, RecyclerView.ViewHolder>(ListItemDiffCallback()) {

    /**
     * Image, video and other listeners are passed into holder constructors, so a holder created
     * before a setter call keeps the listener it was created with.
     */
    private var imageClickListener: ((Int) -> Unit)? = null
    private var videoClickListener: ((Int) -> Unit)? = null
    private var otherClickListener: ((Int) -> Unit)? = null
    private var buttonClickListener: (() -> Unit)? = null
    private var itemClickListener: ((Int) -> Unit)? = null

    /**
     * This value drives the when blocks in both create and bind, so each item's viewType must be 0
     * to 3 and match its class: 1 must be a FileAttachmentItem, 2 a FilesVideoItem and 3 an
     * AttachmentItem, or the casts in onBindViewHolder throw.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    // View types: 0 = add button, 1 = image, 2 = video, 3 = other file
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.shake_sdk_item_file_button, parent, false)
                return ButtonItemViewHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.shake_sdk_item_file_image, parent, false)
                return ImageAttachmentViewHolder(view, imageClickListener, itemClickListener)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.shake_sdk_item_file_video, parent, false)
                return VideoAttachmentViewHolder(view, videoClickListener, itemClickListener)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.shake_sdk_item_file_other, parent, false)
                return AttachmentViewHolder(view, otherClickListener, itemClickListener)
            }
            else -> {
                // Any viewType outside 0 to 3 fails here, at creation, instead of producing a row
                // that no bind branch handles.
                throw RuntimeException("Cannot recognize item type.")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            0 -> {
                holder as ButtonItemViewHolder
                // The button listener is read at bind time, so a later setButtonClickListener
                // reaches buttons that are bound after it.
                holder.bind(buttonClickListener)
            }
            1 -> {
                holder as ImageAttachmentViewHolder
                val imageItem = getItem(position) as FileAttachmentItem
                holder.bindAttachment(imageItem.attachment)
            }
            2 -> {
                holder as VideoAttachmentViewHolder
                val videoItem = getItem(position) as FilesVideoItem
                holder.loadVideo(videoItem.attachment)
            }
            3 -> {
                holder as AttachmentViewHolder
                val otherItem = getItem(position) as AttachmentItem
                holder.bind(otherItem.attachment)
            }
        }
    }

    /**
     * With no payloads this falls back to the full bind above. Otherwise only the first payload is
     * used, and only when it is an Attachment; any other payload leaves the holder unchanged.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Type 0 has no payload handling, so the add button is left as it is when payloads
            // arrive.
            if (holder.itemViewType == 1) {
                holder as ImageAttachmentViewHolder
                (payloads[0] as? Attachment)?.let {
                    holder.bindAttachment(it)
                }
            }

            if (holder.itemViewType == 2) {
                holder as VideoAttachmentViewHolder
                (payloads[0] as? Attachment)?.let {
                    holder.loadVideo(it)
                }
            }

            if (holder.itemViewType == 3) {
                holder as AttachmentViewHolder
                (payloads[0] as? Attachment)?.let {
                    holder.bind(it)
                }
            }
        }
    }

    fun setButtonClickListener(listener: (() -> Unit)?) {
        this.buttonClickListener = listener
    }

    fun setItemClickListener(listener: ((Int) -> Unit)?) {
        this.itemClickListener = listener
    }

    fun setImageClickListener(listener: ((Int) -> Unit)?) {
        this.imageClickListener = listener
    }

    fun setVideoClickListener(listener: ((Int) -> Unit)?) {
        this.videoClickListener = listener
    }

    fun setOtherClickListener(listener: ((Int) -> Unit)?) {
        this.otherClickListener = listener
    }
}
