/*
 * Shows one attachment as a themed card with its file name and extension. Taps on the card and on
 * its remove button go to the given callbacks as the adapter position. Theme styling and click
 * wiring happen once, at construction, so bind only updates the two texts.
 */
package com.syvinor.shake.internal

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader
import com.syvinor.shake.internal.utils.ViewUtils

internal class AttachmentViewHolder(
    itemView: View,
    private val attachmentClickListener: ((Int) -> Unit)?,
    private val removeClickListener: ((Int) -> Unit)?,
) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * When this is null, each theme value below falls back to 0, which gives a transparent colour
     * or square corners.
     */
    private val themeLoader: ShakeThemeLoader? = ServiceLocator.themeLoader()

    private val cardView: MaterialCardView = itemView.findViewById(R.id.shake_sdk_other_attachment_root)
    private val removeButton: RelativeLayout = itemView.findViewById(R.id.shake_sdk_remove_file)
    private val removeButtonBg: ImageView = itemView.findViewById(R.id.shake_sdk_remove_button_bg)
    private val fileNameText: TextView = itemView.findViewById(R.id.shake_sdk_attachment_file_name)
    private val fileExtText: TextView = itemView.findViewById(R.id.shake_sdk_attachment_file_ext)

    init {
        ViewUtils.setOnClickListener(itemView) {
            // adapterPosition is read when the tap happens, so it follows later moves, but it can
            // be RecyclerView.NO_POSITION (-1) during removal.
            attachmentClickListener?.invoke(adapterPosition)
        }

        cardView.setCardBackgroundColor(themeLoader?.getSecondaryBackgroundColor() ?: 0)
        cardView.radius = themeLoader?.getBorderRadius() ?: 0.0f
        cardView.strokeColor = themeLoader?.getOutlineColor() ?: 0

        // The remove button's background is tinted with the main background colour rather than the
        // card's secondary one.
        val tintColorStateList = ColorStateList.valueOf(themeLoader?.getBackgroundColor() ?: 0)
        removeButtonBg.imageTintList = tintColorStateList
        ViewUtils.setOnClickListener(removeButton) {
            // Either listener may be null, and then its taps do nothing.
            removeClickListener?.invoke(adapterPosition)
        }
    }

    fun bind(attachment: Attachment) {
        fileNameText.text = attachment.fileName
        fileExtText.text = attachment.fileExt
    }

}
