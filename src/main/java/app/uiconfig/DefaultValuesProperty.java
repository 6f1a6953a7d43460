/*
 * Fallback colors, logo url and title that PropertyMerger.applyDefaults copies into navigation
 * styles.
 */
package app.uiconfig;

public final class DefaultValuesProperty {
    public String defaultColor, defaultAccentColor, defaultHighlightColor, defaultLogoUrl, defaultTitle;
}
