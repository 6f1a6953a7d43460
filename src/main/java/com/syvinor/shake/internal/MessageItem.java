package com.syvinor.shake.internal;
import java.util.Objects;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Menu entry with a press action: a string message and an icon's drawable resource.
 */
public final class MessageItem extends MenuItem2 {
	private String message;
	private final int iconRes;
	private final Function0<Unit> onPressed;

	public final String getMessage() {
		return message;
	}

	public final int getIconRes() {
        return iconRes;
	}

	public final Function0<Unit> getOnPressed() {
		return onPressed;
	}

	public MessageItem(String message, int iconRes, Function0<Unit> onPressed, int order, String tag) {
		super(order, 17, tag);
		Objects.requireNonNull(message, "message");
		Objects.requireNonNull(onPressed, "onPressed");
		Objects.requireNonNull(tag, "tag");
		this.message = message;
		this.iconRes = iconRes;
		this.onPressed = onPressed;
	}

    // Default-arguments constructor: bits set in mask replace order and tag with their defaults.
    public MessageItem(String message, int iconRes, Function0 onPressed, int order, String tag, int mask, DefaultConstructorMarker marker) {
        // order and tag are the fourth and fifth parameters, so their bits are 8 and 16. Mask 24
        // resets both.
        this(message, iconRes, onPressed, (mask & 8) != 0 ? -1 : order, (mask & 16) != 0 ? "" : tag);
    }
}
