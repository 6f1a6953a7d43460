package app.security;

import android.content.Context;
import android.provider.Settings;

import receiver.ConfigSource;

public class DeveloperSettingsCheck extends BaseSettingsCheck {

    public DeveloperSettingsCheck(Config cfg, ConfigSource reporter) {
        super(cfg, reporter);
    }

    private CheckResult createResult(Context context) {
        boolean devOptionsEnabled = isDeveloperOptionsOn(context);
        // The first flag is true only when the setting is not on; the other two are fixed at true.
        return new CheckResult(!devOptionsEnabled, true, true);
    }

    public void performCheck(Context context) {
        applyResult(runTimed(() -> createResult(context)));
    }

    /**
     * A missing setting defaults to 0, so only an explicit value of 1 counts as on and records a
     * detail pair.
     */
    public final boolean isDeveloperOptionsOn(Context context) {
        if (Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decodeHexString("BB5FB61F552D2A953B7D81BE318E89844D254281FE72166B88EED37D"), 0) == 1) {
            addStringPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("B649841F4F2736972E7687AC2D8F98B54A2A479EC473")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")));
            return true;
        }
        return false;
    }

    @Override
    public void check(Context context) {
        performCheck(context);
    }

    @Override
    public boolean isFailed() {
        return false;
    }
}
