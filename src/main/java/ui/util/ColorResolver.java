/*
 * Picks display values by fallback. A missing text color comes from a JSON field or a fixed
 * default, and a label comes from the first non-empty candidate or, failing that, from the mode.
 */
package ui.util;

import util.StringUtils2;

import org.json.JSONObject;

public final class ColorResolver {
    public final int mode;

    public ColorResolver(int mode) {
        this.mode = mode;
    }

    public static String resolveTextColor(String color, JSONObject json) {
        if (color == null || StringUtils2.isEmpty(color)) {
            // A non-null json is used even when it lacks the key; the fixed default applies only
            // when json is null.
            return json != null ? json.optString("PcTextColor") : "#E8E8E8";
        }
        return color;
    }

    public final String resolveLabel(String label, String fallbackLabel, String defaultLabel, String alternateLabel) {
        if (!StringUtils2.isEmpty(label)) {
            return label;
        }
        if (!StringUtils2.isEmpty(fallbackLabel)) {
            return fallbackLabel;
        }
        // Example: with label and fallbackLabel both empty, mode 11 returns alternateLabel, and
        // any other mode returns defaultLabel.
        return this.mode == 11 ? alternateLabel : defaultLabel;
    }
}
