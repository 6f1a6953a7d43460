/*
 * A menu item with a title and a press action, built on MenuItem2 from its order, a fixed 23 and
 * its tag.
 */
package com.syvinor.shake.internal;
import java.util.Objects;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UserComponent extends MenuItem2 {

    private final Function0<Unit> onPressed;
    private String title;

    /**
     * title, onPressed and tag are rejected when null, but only after the superclass constructor
     * has already received the tag.
     */
    public UserComponent(String title, Function0<Unit> onPressed, int order, String tag) {
        super(order, 23, tag);
        Objects.requireNonNull(title, "title");
        Objects.requireNonNull(onPressed, "onPressed");
        Objects.requireNonNull(tag, "tag");
        this.title = title;
        this.onPressed = onPressed;
    }

    public UserComponent(String title, Function0 onPressed, int order, String tag, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 4 replaces order with -1 and bit 8 replaces tag with an empty string. title and
        // onPressed are always passed through.
        this(title, onPressed, (defaultsMask & 4) != 0 ? -1 : order, (defaultsMask & 8) != 0 ? "" : tag);
    }

    /**
     * The action is returned as given; invoking it is left to the caller.
     */
    public final Function0<Unit> getOnPressed() {
        return onPressed;
    }

    public final String getTitle() {
        return title;
    }
}
