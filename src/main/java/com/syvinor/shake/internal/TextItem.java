/*
 * A menu item holding an optional id and text value, with fixed base arguments of -1, 0 and an
 * empty string.
 */
package com.syvinor.shake.internal;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TextItem extends MenuItem2 {
    private final Integer id;
    private String value;

    public TextItem(Integer id, String value) {
        super(-1, 0, "");
        this.id = id;
        this.value = value;
    }

    public TextItem(Integer id) {
        this(id, null);
    }

    public TextItem() {
        this(null, null, 3, null);
    }

    /**
     * Bit 1 of the mask turns id into null and bit 2 turns value into null; the no-argument
     * constructor passes 3, which gives an item with neither.
     */
    public TextItem(Integer id, String value, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? null : id, (defaultsMask & 2) != 0 ? null : value);
    }

    public final String getValue() {
        return this.value;
    }

    public final Integer getId() {
        return this.id;
    }
}
