package app.security;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import receiver.ReportBatcher;

/**
 * Holds a config-derived flag and the application context but runs no check of its own; check does
 * nothing and isFailed always returns false.
 */
public final class SystemCheck extends ReportBatcher {

    public static final String primaryKeyName = StringDecoder.decodeHexString("B04CA508552323");
    public static final String secondaryKeyName = StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED62E76878C2B988E994B250BA1F8442C4FA7DDF755D7FFEDEA88738E3E7615"));

    public Set<String> seenValues = new HashSet<>();
    public long lastCheckMillis = 0L;
    public List<String> pendingItems = new ArrayList<>();
    public final boolean supported;
    public boolean enabled = true;
    public final Context appContext;

    public SystemCheck(Config config, Context appContext) {
        super(config);
        this.appContext = appContext;
        // The supported flag is read once from config here and cannot change afterwards.
        this.supported = config.isSupported();
    }

    @Override
    public void check(Context appContext) {
        // No checks are run here.
    }

    @Override
    public boolean isFailed() {
        return false;
    }


}
