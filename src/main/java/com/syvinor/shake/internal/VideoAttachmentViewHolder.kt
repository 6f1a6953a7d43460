/*
 * Shows a video attachment as a muted, looping preview in a card themed by the theme loader. Taps
 * on the card or its remove button report the holder's adapter position. loadVideo sets the file
 * path, and playback starts on every layout change of the video view. Errors from setting the path
 * or starting playback are swallowed.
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
import com.syvinor.shake.internal.utils.ViewUtils
import com.syvinor.shake.internal.view.ScalingVideoView

internal class VideoAttachmentViewHolder(
    itemView: View,
    private val onAttachmentClick: ((Int) -> Unit)?,
    private val onRemoveClick: ((Int) -> Unit)?
) : RecyclerView.ViewHolder(itemView) {

    /**
     * May be null; the radius then falls back to 0 and the tint to color int 0, which is
     * transparent.
     */
    private val themeLoader = ServiceLocator.themeLoader()

    private val cardView =
        itemView.findViewById<MaterialCardView>(R.id.shake_sdk_video_attachment_root)
    private val removeButton = itemView.findViewById<RelativeLayout>(R.id.shake_sdk_remove_file)
    private val removeButtonBg = itemView.findViewById<ImageView>(R.id.shake_sdk_remove_button_bg)
    private val videoView = itemView.findViewById<ScalingVideoView>(R.id.shake_sdk_video_preview)

    init {
        // The position is read at tap time, so it reflects the row's current place and can be
        // NO_POSITION.
        ViewUtils.setOnClickListener(itemView) { onAttachmentClick?.invoke(adapterPosition) }
        cardView.radius = themeLoader?.getBorderRadius() ?: 0f
        removeButtonBg.imageTintList = ColorStateList.valueOf(themeLoader?.getBackgroundColor() ?: 0)
        ViewUtils.setOnClickListener(removeButton) { onRemoveClick?.invoke(adapterPosition) }
        videoView.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom -> play() }
        // Applied on each prepare, so every player the view creates loops silently.
        videoView.setOnPreparedListener { mediaPlayer ->
            mediaPlayer.isLooping = true
            mediaPlayer.setVolume(0.0f, 0.0f)
        }
    }

    fun loadVideo(attachment: Attachment) {
        try {
            videoView.setVideoPath(attachment.editingFile)
        } catch (e: Exception) {
            // Ignore
        }
    }

    private fun play() {
        try {
            videoView.start()
        } catch (e: Exception) {
            // Ignore
        }
    }
}
