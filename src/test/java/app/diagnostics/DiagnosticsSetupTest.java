package app.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import anr.AnrReporter;
import app.iap.IapLogger;
import app.iap.IapLogging;
import app.iap.IapLoggingGate;
import com.facebook.FacebookSdk;
import com.facebook.internal.FeatureManager;
import crash.CrashReporter;
import errorreport.ErrorReporter;
import threadcheck.ThreadChecker;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticsSetupTest {
    private static final List<Class<?>> REPORTERS = Arrays.asList(CrashReporter.class, ErrorReporter.class, AnrReporter.class, CrashShield.class, ThreadChecker.class);

    @Before
    public void switchEverythingOff() {
        for (Class<?> reporter : REPORTERS) {
            ReflectionHelpers.setStaticField(reporter, "enabled", false);
        }
        ReflectionHelpers.setStaticField(IapLogger.class, "started", false);
        ReflectionHelpers.setStaticField(IapLogging.class, "started", false);
        for (FeatureManager.Feature feature : FeatureManager.Feature.values()) {
            FeatureManager.setEnabled(feature, true);
        }
    }

    private static String enabled() {
        StringBuilder on = new StringBuilder();
        for (Class<?> reporter : REPORTERS) {
            if (ReflectionHelpers.<Boolean>getStaticField(reporter, "enabled")) {
                on.append(reporter.getSimpleName()).append(' ');
            }
        }
        return on.toString().trim();
    }

    private static boolean started(Class<?> logger) {
        return ReflectionHelpers.<Boolean>getStaticField(logger, "started");
    }

    @Test
    public void sdkStartEnablesTheReportersWhoseFeaturesAreOnAndNothingWhenItIsOff() {
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        DiagnosticsSetup.init();
        assertEquals("", enabled());

        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FeatureManager.setEnabled(FeatureManager.Feature.ThreadCheck, false);
        FeatureManager.setEnabled(FeatureManager.Feature.AnrReport, false);
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        assertEquals("CrashReporter ErrorReporter CrashShield", enabled());

        switchEverythingOff();
        FeatureManager.setEnabled(FeatureManager.Feature.CrashReport, false);
        DiagnosticsSetup.init();
        assertEquals("ErrorReporter AnrReporter", enabled());
    }

    @Test
    public void purchaseLoggingStartsTheNewerLoggerOnlyForBillingTwoOrLaterWithItsFeatureOn() {
        Application app = RuntimeEnvironment.getApplication();
        FacebookSdk.sdkInitialize(app);
        assertEquals(true, started(IapLogging.class));
        assertEquals(false, started(IapLogger.class));

        Bundle metaData = new Bundle();
        metaData.putString("com.google.android.play.billingclient.version", "4.0.1");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        switchEverythingOff();
        FeatureManager.setEnabled(FeatureManager.Feature.IapLoggingLib2, false);
        IapLoggingGate.maybeInitIapLogging();
        assertEquals(true, started(IapLogging.class));
        assertEquals(false, started(IapLogger.class));

        FeatureManager.setEnabled(FeatureManager.Feature.IapLoggingLib2, true);
        IapLoggingGate.maybeInitIapLogging();
        assertEquals(true, started(IapLogger.class));
    }
}
