package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.Attachment

internal class FileAttachmentItem(
    id: String,
    val attachment: Attachment,
    viewType: Int = 1,
) : BaseFileItem(id, viewType) {

    /**
     * Equality and hashCode use only attachment; id and viewType are ignored. The exact-class
     * check means subclasses never compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FileAttachmentItem

        if (attachment != other.attachment) return false

        return true
    }

    override fun hashCode(): Int {
        return attachment.hashCode()
    }
}
