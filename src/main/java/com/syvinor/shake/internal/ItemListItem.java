package com.syvinor.shake.internal;

import java.util.List;

public final class ItemListItem extends MenuItem2 {
	private final List<PanelItem> items;

	public final List<PanelItem> getItems() {
		return items;
	}

	public ItemListItem(List<PanelItem> items, int order, String tag) {
		super(order, 9, tag);
		nn.y_2.f(items, "items");
		nn.y_2.f(tag, "tag");
		this.items = items;
	}

	// Default-arguments constructor: bits set in mask replace order and tag with their defaults.
	public ItemListItem(List items, int order, String tag, int mask, nn.r_2 marker) {
		// Here order and tag are the second and third parameters, so their bits are 2 and 4. Mask
		// 6 resets both.
		this(items, (mask & 2) != 0 ? -1 : order, (mask & 4) != 0 ? "" : tag);
	}
}
