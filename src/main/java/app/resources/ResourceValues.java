package app.resources;

import com.norravia.realestate.app.R;

/**
 * Follows the same naming scheme as ResourceIds, but with upper bits 0x7f14. As blank finals
 * assigned in the static block, these fields are not compile-time constants either.
 */
public final class ResourceValues {
    public static final int resValue7f1401f3;
    public static final int resValue7f140301;
    /** The dark theme that the filter screens wrap their context in at night (res/values/uiconfig_styles.xml). */
    public static final int darkTheme = R.style.ConsentDarkTheme;

    static {
        // Worked example: 0x7f140000 is 2132017152 and 0x1f3 is 499, so the sum is 2132017651.
        resValue7f1401f3 = 2132017651;
        resValue7f140301 = 2132017921;
    }
}
