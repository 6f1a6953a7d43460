package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.Attachment

internal class AttachmentItem(
  id: String,
  val attachment: Attachment,
  viewType: Int = 3,
) : BaseFileItem(id, viewType) {
  /**
   * Equality and hash use only attachment, so items differing only in id or view type compare
   * equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as AttachmentItem

    if (attachment != other.attachment) return false

    return true
  }

  override fun hashCode(): Int {
    return attachment.hashCode()
  }
}
