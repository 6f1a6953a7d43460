/*
 * A file-list item that wraps a video attachment, with view type 2 by default.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.Attachment

internal class FilesVideoItem(
    id: String,
    val attachment: Attachment,
    viewType: Int = 2
) : BaseFileItem(id, viewType) {

    /**
     * Equality and hash use only the attachment, so two items with different ids but equal
     * attachments compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FilesVideoItem

        if (attachment != other.attachment) return false

        return true
    }

    override fun hashCode(): Int {
        return attachment.hashCode()
    }
}
