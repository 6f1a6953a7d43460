package com.syvinor.shake.internal;

/** An item of the SDK's forms and lists: its order, view type and tag. */
public abstract class MenuItem2 {
    private final int order;
    private final int viewType;
    private final String tag;

    protected MenuItem2(int order, int viewType, String tag) {
        this.order = order;
        this.viewType = viewType;
        this.tag = tag;
    }

    public int getOrder() {
        return order;
    }

    public int getViewType() {
        return viewType;
    }

    public String getTag() {
        return tag;
    }
}
