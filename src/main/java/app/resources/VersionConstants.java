package app.resources;

import com.norravia.realestate.app.R;

public final class VersionConstants {
    /** The consent SDK's version name (a string resource). */
    public static final int SDK_VERSION = R.string.consent_sdk_version;
}
