// Stand-in for the ad-events SDK's feature switches (an ad and analytics service, not rebuilt):
// each feature answers from its flag, on unless it has been switched off.
package com.facebook.internal;

import java.util.EnumMap;
import java.util.Map;

public final class FeatureManager {
    public enum Feature { CrashReport, ErrorReport, AnrReport, CrashShield, ThreadCheck, IapLoggingLib2 }

    public interface Callback {
        void onCompleted(boolean enabled);
    }

    private static final Map<Feature, Boolean> flags = new EnumMap<>(Feature.class);

    private FeatureManager() {
    }

    public static synchronized boolean isEnabled(Feature feature) {
        return flags.getOrDefault(feature, true);
    }

    public static synchronized void setEnabled(Feature feature, boolean enabled) {
        flags.put(feature, enabled);
    }

    public static void checkFeature(Feature feature, Callback callback) {
        callback.onCompleted(isEnabled(feature));
    }
}
