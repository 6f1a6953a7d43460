package com.syvinor.shake.internal;

import com.syvinor.shake.internal.shake.notification.ShakeNotificationManager;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingStarter;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The components that Shake.start builds, one per class; null until registered. */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> components = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static void register(Object component) {
        components.put(component.getClass(), component);
    }

    public static <T> T get(Class<T> type) {
        return type.cast(components.get(type));
    }

    public static PrivacyController getPrivacyController() { return get(PrivacyController.class); }
    public static CrashReporter getCrashReporter() { return get(CrashReporter.class); }
    public static NetworkRequestRecorder getNetworkRequestRecorder() { return get(NetworkRequestRecorder.class); }
    public static TouchTracker getTouchTracker() { return get(TouchTracker.class); }
    public static ShakeNotificationManager getShakeNotificationManager() { return get(ShakeNotificationManager.class); }
    public static LogRecorder getLogRecorder() { return get(LogRecorder.class); }
    public static UserUseCaseExecutor getUserUseCaseExecutor() { return get(UserUseCaseExecutor.class); }
    public static SetFirebaseTokenUseCase getSetFirebaseTokenUseCase() { return get(SetFirebaseTokenUseCase.class); }
    public static ShakeReportOpener getShakeReportOpener() { return get(ShakeReportOpener.class); }
    public static ShowChatNotificationUseCase getShowChatNotificationUseCase() { return get(ShowChatNotificationUseCase.class); }
    public static SilentReportSender getSilentReportSender() { return get(SilentReportSender.class); }
    public static ActivityVisibilityTracker getActivityVisibilityTracker() { return get(ActivityVisibilityTracker.class); }
    public static ForegroundTracker getForegroundTracker() { return get(ForegroundTracker.class); }
    public static ActivityTracker getActivityTracker() { return get(ActivityTracker.class); }
    public static TouchOverlay getTouchOverlay() { return get(TouchOverlay.class); }
    public static ReportSubmitter getReportSubmitter() { return get(ReportSubmitter.class); }
    public static ScreenRecordingStarter getScreenRecordingStarter() { return get(ScreenRecordingStarter.class); }
    public static InvocationData invocationData() { return get(InvocationData.class); }
    public static ScreenRecordingManager screenRecordingManager() { return get(ScreenRecordingManager.class); }
    public static ReplyTicketUseCase replyTicketUseCase() { return get(ReplyTicketUseCase.class); }
    public static androidx.lifecycle.ViewModelStore viewModelStore() { return get(androidx.lifecycle.ViewModelStore.class); }
    public static ShakeThemeLoader themeLoader() { return get(ShakeThemeLoader.class); }
}
