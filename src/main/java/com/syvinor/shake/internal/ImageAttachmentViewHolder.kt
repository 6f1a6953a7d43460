/*
 * Binds one image attachment row in a RecyclerView. The constructor looks up the card, remove
 * button and preview views once, applies the theme's corner radius and tint, and sends clicks on
 * the whole row and on the remove button to the given callbacks as the adapter position.
 * bindAttachment then decodes the attachment's editing file into the preview. The theme loader
 * comes from ServiceLocator and may be null, in which case radius 0 and color 0 are used.
 */
package com.syvinor.shake.internal

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader
import com.syvinor.shake.internal.utils.ImageFileUtils
import com.syvinor.shake.internal.utils.ViewUtils

class ImageAttachmentViewHolder(
    itemView: View,
    private val onImageClick: ((Int) -> Unit)?,
    private val onRemoveClick: ((Int) -> Unit)?
) :
    RecyclerView.ViewHolder(itemView) {

    private val themeLoader: ShakeThemeLoader? = ServiceLocator.themeLoader()
    private val cardView = itemView.findViewById<MaterialCardView>(R.id.shake_sdk_image_attachment_root)
    private val removeButton = itemView.findViewById<RelativeLayout>(R.id.shake_sdk_remove_file)
    private val removeButtonBg = itemView.findViewById<ImageView>(R.id.shake_sdk_remove_button_bg)
    private val previewView = itemView.findViewById<ImageView>(R.id.shake_sdk_image_preview)

    init {
        ViewUtils.setOnClickListener(itemView) {
            // The position is read when the click happens, not at bind time, so it follows the row
            // if items move; it can be RecyclerView.NO_POSITION while the row is being removed.
            onImageClick?.invoke(adapterPosition)
        }
        cardView.radius = themeLoader?.borderRadius ?: 0f
        // With no theme loader the tint is color 0, which is fully transparent.
        removeButtonBg.imageTintList = ColorStateList.valueOf(themeLoader?.backgroundColor ?: 0)
        ViewUtils.setOnClickListener(removeButton) {
            onRemoveClick?.invoke(adapterPosition)
        }
        // FIT_CENTER together with adjustViewBounds lets the preview keep the bitmap's aspect
        // ratio.
        previewView.scaleType = ImageView.ScaleType.FIT_CENTER
        previewView.adjustViewBounds = true
    }

    fun bindAttachment(attachment: Attachment) {
        // Uses the attachment's editingFile, and whatever the decode returns is set directly on
        // the preview.
        val imageBitmap = ImageFileUtils.decodeFile(attachment.editingFile)
        previewView.setImageBitmap(imageBitmap)
    }

}
