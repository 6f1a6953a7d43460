/*
 * Returns alt when mode is 11 and primary otherwise, giving the empty string when the chosen value
 * is blank.
 */
package app.uiconfig;

import util.ConfigUtils;

public final class StringFallback {
    public static String selectNonEmpty(String primary, int mode, String alt) {
        if (mode == 11)
            return ConfigUtils.isBlank(alt) ? "" : alt;
        return ConfigUtils.isBlank(primary) ? "" : primary;
    }
}
