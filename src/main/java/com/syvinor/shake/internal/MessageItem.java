/*
 * Holds a menu message as a string plus an int messageRes and a press callback; its constructor
 * passes order, the fixed value 17 and tag to MenuItem2.
 */
package com.syvinor.shake.internal;

public final class MessageItem extends MenuItem2 {
	private String message;
	private final int messageRes;
	private final mn.a_2<ym.r_2> onPressed;

	public final String getMessage() {
		return message;
	}

	public final int getMessageRes() {
        return messageRes;
	}

	public final mn.a_2<ym.r_2> getOnPressed() {
		return onPressed;
	}

	public MessageItem(String message, int messageRes, mn.a_2<ym.r_2> onPressed, int order, String tag) {
		super(order, 17, tag);
		// messageRes is a primitive int and gets no check; message, onPressed and tag do.
		nn.y_2.f(message, "message");
		nn.y_2.f(onPressed, "onPressed");
		nn.y_2.f(tag, "tag");
		this.message = message;
		this.messageRes = messageRes;
		this.onPressed = onPressed;
	}

    // Default-arguments constructor: bits set in mask replace order and tag with their defaults.
    public MessageItem(String message, int messageRes, mn.a_2 onPressed, int order, String tag, int mask, nn.r_2 marker) {
        // Bit 8 maps to order and bit 16 to tag; for example, mask 24 gives order -1 and tag "",
        // while mask 8 keeps the given tag.
        this(message, messageRes, onPressed, (mask & 8) != 0 ? -1 : order, (mask & 16) != 0 ? "" : tag);
    }
}
