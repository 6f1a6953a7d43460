package com.syvinor.shake.internal;

import android.graphics.drawable.Drawable;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Menu panel row. The text and the icon can each come as a value or as a resource id. Every field
 * except prefix may be null.
 */
public final class PanelItem {
	private final Drawable icon;
	private final Integer iconRes;
	private final String title;
	private final Integer titleRes;
	private final String subtitle;
	private final Integer subtitleRes;
	private final String prefix;
	private final Function0<Unit> onPressed;

	public final Drawable getIcon() {
		return icon;
	}

	public final Integer getIconRes() {
		return iconRes;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final Integer getTitleRes() {
		return titleRes;
	}

	public final String getPrefix() {
		return prefix;
	}

	public final Function0<Unit> getOnPressed() {
		return onPressed;
	}

	public final Integer getSubtitleRes() {
		return subtitleRes;
	}

	public final String getTitle() {
		return title;
	}

	public PanelItem(Drawable icon, Integer iconRes, String title, Integer titleRes, String subtitle, Integer subtitleRes, String prefix, Function0<Unit> onPressed) {
		Intrinsics.checkNotNullParameter(prefix, "prefix");
		this.icon = icon;
		this.iconRes = iconRes;
		this.title = title;
		this.titleRes = titleRes;
		this.subtitle = subtitle;
		this.subtitleRes = subtitleRes;
		this.prefix = prefix;
		this.onPressed = onPressed;
	}

	// Default-arguments constructor: each bit set in mask replaces the matching parameter with its default.
	public PanelItem(Drawable icon, Integer iconRes, String title, Integer titleRes, String subtitle, Integer subtitleRes, String prefix, Function0 onPressed, int mask, DefaultConstructorMarker marker) {
		// Bits 1 through 128 follow the parameter order, with icon first. A mask of 255 sets all
		// eight.
		this((mask & 1) != 0 ? null : icon,
				(mask & 2) != 0 ? null : iconRes,
				(mask & 4) != 0 ? null : title,
				(mask & 8) != 0 ? null : titleRes,
				(mask & 16) != 0 ? null : subtitle,
				(mask & 32) != 0 ? null : subtitleRes,
				(mask & 64) != 0 ? "" : prefix,
				(mask & 128) != 0 ? null : onPressed);
	}

	/**
	 * Passes mask 255, so every field takes its default.
	 */
	public PanelItem() {
		this((Drawable)null, (Integer)null, (String)null, (Integer)null, (String)null, (Integer)null, (String)null, (Function0)null, 255, (DefaultConstructorMarker)null);
	}

	/**
	 * onPressed takes part in equality, so items that differ only by callback instance are
	 * unequal.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (!(other instanceof PanelItem)) {
			return false;
		} else if (!Intrinsics.areEqual(icon, ((PanelItem)other).icon)) {
			return false;
		} else if (!Intrinsics.areEqual(iconRes, ((PanelItem)other).iconRes)) {
			return false;
		} else if (!Intrinsics.areEqual(title, ((PanelItem)other).title)) {
			return false;
		} else if (!Intrinsics.areEqual(titleRes, ((PanelItem)other).titleRes)) {
			return false;
		} else if (!Intrinsics.areEqual(subtitle, ((PanelItem)other).subtitle)) {
			return false;
		} else if (!Intrinsics.areEqual(subtitleRes, ((PanelItem)other).subtitleRes)) {
			return false;
		} else if (!Intrinsics.areEqual(prefix, ((PanelItem)other).prefix)) {
			return false;
		} else if (!Intrinsics.areEqual(onPressed, ((PanelItem)other).onPressed)) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public int hashCode() {
		// Standard 31-multiplier chain over all eight fields; prefix is not null-checked. With
		// only prefix "a" set (hash 97), the result is 97 * 31 = 3007.
		int result = (icon == null ? 0 : icon.hashCode()) * 31;
		result = (result + (iconRes == null ? 0 : iconRes.hashCode())) * 31;
		result = (result + (title == null ? 0 : title.hashCode())) * 31;
		result = (result + (titleRes == null ? 0 : titleRes.hashCode())) * 31;
		result = (result + (subtitle == null ? 0 : subtitle.hashCode())) * 31;
		result = (((result + (subtitleRes == null ? 0 : subtitleRes.hashCode())) * 31) + prefix.hashCode()) * 31;
		return result + (onPressed == null ? 0 : onPressed.hashCode());
	}

	@Override
	public String toString() {
		return "PanelItem(icon=" + icon + ", iconRes=" + iconRes + ", title=" + title + ", titleRes=" + titleRes + ", subtitle=" + subtitle + ", subtitleRes=" + subtitleRes + ", prefix=" + prefix + ", onPressed=" + onPressed + ")";
	}
}
