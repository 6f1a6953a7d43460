package com.onetrust.otpublishers.headless.Public.DataModel;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the bundled consent SDK's UI configuration: the host's typefaces by key. */
public final class OTConfiguration {
    public final Map<String, Typeface> typefaces = new HashMap<>();

    public Typeface getOtTypeFaceMap(String key) {
        return typefaces.get(key);
    }
}
