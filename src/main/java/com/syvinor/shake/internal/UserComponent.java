/*
 * Menu entry carrying a title and an onPressed action, built on MenuItem2 with the given type, a
 * fixed 23 and the given tag.
 */
package com.syvinor.shake.internal;

public final class UserComponent extends MenuItem2 {

    private final mn.a_2<ym.r_2> onPressed;
    private String title;

    public UserComponent(String title, mn.a_2<ym.r_2> onPressed, int type, String tag) {
        super(type, 23, tag);
        nn.y_2.f(title, "title");
        nn.y_2.f(onPressed, "onPressed");
        nn.y_2.f(tag, "tag");
        this.title = title;
        this.onPressed = onPressed;
    }

    public UserComponent(String title, mn.a_2 onPressed, int type, String tag, int defaultsMask, nn.r_2 marker) {
        // Bit 4 turns type into -1 and bit 8 turns tag into "". Title and onPressed have no
        // default, and marker is ignored.
        this(title, onPressed, (defaultsMask & 4) != 0 ? -1 : type, (defaultsMask & 8) != 0 ? "" : tag);
    }

    public final mn.a_2<ym.r_2> getOnPressed() {
        return onPressed;
    }

    public final String getTitle() {
        return title;
    }
}
