/*
 * Shows a nested list of items inside a themed panel. The constructor finds the RecyclerView and
 * styles it from the theme loader, setComponent stores the ItemListItem, and bind fills a fresh
 * ItemListAdapter with that component's items. setComponent must run before bind, because bind
 * reads the component through getComponent.
 */
package com.syvinor.shake.internal;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;

import java.util.Objects;

import kotlin.UninitializedPropertyAccessException;

public final class PanelViewHolder extends BaseViewHolder {
    private final RecyclerView recycler;
    private final LinearLayoutManager layoutManager;
    public ItemListItem component;

    public PanelViewHolder(View itemView) {
        super(itemView);
        Objects.requireNonNull(itemView, "itemView");
        recycler = itemView.findViewById(R.id.shake_sdk_panel_recycler);
        layoutManager = new LinearLayoutManager(itemView.getContext());

        if (recycler != null) {
            ShakeThemeLoader themeLoader = getThemeLoader();
            // Without a theme loader the panel falls back to zero elevation, a color of 0 (fully
            // transparent) and square corners.
            recycler.setElevation(themeLoader != null ? themeLoader.getElevation() : 0f);
        }

        if (recycler != null) {
            recycler.setBackground(createBackground());
        }
    }

    /**
     * The rounded background, together with setClipToOutline in bind, keeps the list rows inside
     * the panel's corners.
     */
    private Drawable createBackground() {
        GradientDrawable background = new GradientDrawable();
        ShakeThemeLoader themeLoader = getThemeLoader();
        background.setColor(themeLoader != null ? themeLoader.getSecondaryBackgroundColor() : 0);
        ShakeThemeLoader radiusLoader = getThemeLoader();
        background.setCornerRadius(radiusLoader != null ? radiusLoader.getBorderRadius() : 0f);
        return background;
    }

    public final void setComponent(ItemListItem component) {
        Objects.requireNonNull(component, "component");
        this.component = component;
    }

    @Override
    public void bind() {
        // Each bind creates a new adapter, so rebinding this holder to another component replaces
        // the list instead of updating it.
        ItemListAdapter listAdapter = new ItemListAdapter();
        listAdapter.setItems(getComponent().getItems());
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(listAdapter);
        // With nested scrolling off, scroll gestures go to the enclosing scrolling parent instead
        // of the inner list.
        recycler.setNestedScrollingEnabled(false);
        recycler.setClipToOutline(true);
    }

    public final ItemListItem getComponent() {
        ItemListItem component = this.component;
        // Acts like a lateinit property: reading it before setComponent throws
        // UninitializedPropertyAccessException instead of returning null.
        if (component == null) {
            throw new UninitializedPropertyAccessException("lateinit property component has not been initialized");
        }
        return component;
    }
}
