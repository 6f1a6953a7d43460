/*
 * Menu entry that wraps a list of PanelItem, passing order, a fixed 9 and tag to MenuItem2. The
 * list reference is stored as given, and getItems returns that same reference.
 */
package com.syvinor.shake.internal;

import java.util.List;
import java.util.Objects;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ItemListItem extends MenuItem2 {
	private final List<PanelItem> items;

	public final List<PanelItem> getItems() {
		return items;
	}

	public ItemListItem(List<PanelItem> items, int order, String tag) {
		super(order, 9, tag);
		Objects.requireNonNull(items, "items");
		Objects.requireNonNull(tag, "tag");
		this.items = items;
	}

	/**
	 * Shorthand for order -1 and tag "".
	 */
	public ItemListItem(List<PanelItem> items) {
		this(items, -1, "");
	}

	// Default-arguments constructor: bits set in mask replace order and tag with their defaults.
	public ItemListItem(List items, int order, String tag, int mask, DefaultConstructorMarker marker) {
		// Here the bits are 2 and 4 because items takes the first position; mask 6 gives order -1
		// and tag "".
		this(items, (mask & 2) != 0 ? -1 : order, (mask & 4) != 0 ? "" : tag);
	}
}
