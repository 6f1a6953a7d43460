/*
 * Menu entry that holds a title and a press callback, passing order, a fixed 19 and tag to
 * MenuItem2. The null checks on title, callback and tag run only after the superclass constructor;
 * order is passed on unchecked.
 */
package com.syvinor.shake.internal;
import java.util.Objects;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ButtonItem extends MenuItem2 {
	private String title;
	private final Function0<Unit> onPressed;

	public final String getTitle() {
		return title;
	}

	public final Function0<Unit> getOnPressed() {
		return onPressed;
	}

	public ButtonItem(String title, Function0<Unit> onPressed, int order, String tag) {
		super(order, 19, tag);
		Objects.requireNonNull(title, "title");
		Objects.requireNonNull(onPressed, "onPressed");
		Objects.requireNonNull(tag, "tag");
		this.title = title;
		this.onPressed = onPressed;
	}

	// Default-arguments constructor: bits set in mask replace order and tag with their defaults.
	public ButtonItem(String title, Function0 onPressed, int order, String tag, int mask, DefaultConstructorMarker marker) {
		// Worked example: mask 12 sets both bits, so order becomes -1 and tag becomes "" whatever
		// was passed for them.
		this(title, onPressed, (mask & 4) != 0 ? -1 : order, (mask & 8) != 0 ? "" : tag);
	}
}
