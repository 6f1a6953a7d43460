package com.syvinor.shake.internal.shake.theme;

import android.app.Application;
import android.graphics.Color;

/** The SDK screens' colours and shapes. Java, so Kotlin reads it both as properties and through getters. */
public class ShakeThemeLoader {
    private final Application application;

    public ShakeThemeLoader(Application application) {
        this.application = application;
    }

    public int getBackgroundColor() { return Color.WHITE; }

    public int getSecondaryBackgroundColor() { return Color.rgb(0xF2, 0xF2, 0xF2); }

    public int getAccentColor() { return Color.rgb(0x1E, 0x5E, 0xD6); }

    public int getAccentTextColor() { return Color.WHITE; }

    public int getOutlineColor() { return Color.rgb(0xCC, 0xCC, 0xCC); }

    public float getBorderRadius() { return 8f * application.getResources().getDisplayMetrics().density; }

    public float getElevation() { return 2f * application.getResources().getDisplayMetrics().density; }
}
