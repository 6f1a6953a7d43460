/*
 * Holds a menu button's title and press callback; its constructor passes order, the fixed value 19
 * and tag to MenuItem2.
 */
package com.syvinor.shake.internal;

public final class ButtonItem extends MenuItem2 {
	private String title;
	private final mn.a_2<ym.r_2> onPressed;

	public final String getTitle() {
		return title;
	}

	public final mn.a_2<ym.r_2> getOnPressed() {
		return onPressed;
	}

	public ButtonItem(String title, mn.a_2<ym.r_2> onPressed, int order, String tag) {
		super(order, 19, tag);
		nn.y_2.f(title, "title");
		nn.y_2.f(onPressed, "onPressed");
		nn.y_2.f(tag, "tag");
		this.title = title;
		this.onPressed = onPressed;
	}

	// Default-arguments constructor: bits set in mask replace order and tag with their defaults.
	public ButtonItem(String title, mn.a_2 onPressed, int order, String tag, int mask, nn.r_2 marker) {
		// Bit 4 maps to order and bit 8 to tag; for example, mask 4 with order 5 gives order -1
		// and keeps the given tag, while mask 12 also replaces the tag with "".
		this(title, onPressed, (mask & 4) != 0 ? -1 : order, (mask & 8) != 0 ? "" : tag);
	}
}
