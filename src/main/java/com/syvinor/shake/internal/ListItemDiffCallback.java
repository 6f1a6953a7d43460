/*
 * DiffUtil callback for BaseFileItem lists. Two items are the same entry when their ids are equal,
 * and same-entry pairs are then compared by attachment. FileAttachmentItem, FilesVideoItem and
 * AttachmentItem are checked in that order, and the attachment decides only when both items pass
 * the same check. For those same pairs, the new item's attachment becomes the change payload.
 */
package com.syvinor.shake.internal;

import androidx.recyclerview.widget.DiffUtil;
import java.util.Objects;

public final class ListItemDiffCallback extends DiffUtil.ItemCallback<BaseFileItem> {
	@Override
	public boolean areContentsTheSame(BaseFileItem oldItem, BaseFileItem newItem) {
		Objects.requireNonNull(oldItem, "oldItem");
		Objects.requireNonNull(newItem, "newItem");
		if (oldItem instanceof FileAttachmentItem && newItem instanceof FileAttachmentItem) {
			Object oldAttachment = ((FileAttachmentItem)oldItem).getAttachment();
			Object newAttachment = ((FileAttachmentItem)newItem).getAttachment();
			return Objects.equals(oldAttachment, newAttachment);
		} else if (!(oldItem instanceof FilesVideoItem) || !(newItem instanceof FilesVideoItem)) {
			if (oldItem instanceof AttachmentItem && newItem instanceof AttachmentItem) {
				Object oldAttachment = ((AttachmentItem)oldItem).getAttachment();
				Object newAttachment = ((AttachmentItem)newItem).getAttachment();
				return Objects.equals(oldAttachment, newAttachment);
			} else {
				// A pair not matched by any check, such as two items of another BaseFileItem type,
				// reports equal contents, so DiffUtil gets no change for it.
				return true;
			}
		} else {
			Object oldAttachment = ((FilesVideoItem)oldItem).getAttachment();
			Object newAttachment = ((FilesVideoItem)newItem).getAttachment();
			return Objects.equals(oldAttachment, newAttachment);
		}
	}

	@Override
	public boolean areItemsTheSame(BaseFileItem oldItem, BaseFileItem newItem) {
		Objects.requireNonNull(oldItem, "oldItem");
		Objects.requireNonNull(newItem, "newItem");
		// Identity rests on getId alone; Objects.equals also makes two null ids match.
		return Objects.equals(oldItem.getId(), newItem.getId());
	}

	@Override
	public Object getChangePayload(BaseFileItem oldItem, BaseFileItem newItem) {
		Objects.requireNonNull(oldItem, "oldItem");
		Objects.requireNonNull(newItem, "newItem");
		if (oldItem instanceof FileAttachmentItem && newItem instanceof FileAttachmentItem) {
			return ((FileAttachmentItem)newItem).getAttachment();
		} else if (oldItem instanceof FilesVideoItem && newItem instanceof FilesVideoItem) {
			return ((FilesVideoItem)newItem).getAttachment();
		} else {
			// The payload follows the content check: the new attachment for a matched pair,
			// otherwise the DiffUtil default.
			return oldItem instanceof AttachmentItem && newItem instanceof AttachmentItem ? ((AttachmentItem)newItem).getAttachment() : super.getChangePayload(oldItem, newItem);
		}
	}
}
