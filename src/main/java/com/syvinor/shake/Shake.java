/*
 * Static entry point to a bug-reporting SDK. start validates its arguments, stores the credentials
 * and flags in ShakeState, builds the whole object graph in dependency order, registers most
 * objects in ServiceLocator, starts the trackers and kicks off the first ticket and user sync.
 * Most other public methods fetch one registered component from ServiceLocator, log a warning and
 * return when it is absent (the SDK is not started yet), and otherwise delegate to it. Several
 * methods first check feature flags in ShakeState and return silently when a feature is off. The
 * remaining setters and getters only read or write ShakeState or ShakeMetadata, so they work
 * before start as well.
 */
package com.syvinor.shake;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.Keep;
import androidx.lifecycle.ViewModelStore;

import com.syvinor.shake.chat.ChatNotification;
import com.syvinor.shake.chat.UnreadChatMessagesListener;
import com.syvinor.shake.internal.AppLifecycleTracker;
import com.syvinor.shake.internal.TicketPreviewBuilder;
import com.syvinor.shake.internal.ReportManager;
import com.syvinor.shake.internal.ShakeState;
import com.syvinor.shake.internal.ShakeListenerAdapter;
import com.syvinor.shake.internal.ReportMapper;
import com.syvinor.shake.internal.AppSessionTracker;
import com.syvinor.shake.internal.CrashReportHandler;
import com.syvinor.shake.internal.FileCleanupHandler;
import com.syvinor.shake.internal.ShakeActivityTracker;
import com.syvinor.shake.internal.ReportObservables;
import com.syvinor.shake.internal.ShakeFiles;
import com.syvinor.shake.internal.FetchTicketsUseCase;
import com.syvinor.shake.internal.ForegroundTracker;
import com.syvinor.shake.internal.ClockProvider;
import com.syvinor.shake.internal.AuthApi;
import com.syvinor.shake.internal.domain.models.NetworkRequest;
import com.syvinor.shake.internal.domain.models.NotificationEvent;
import com.syvinor.shake.internal.domain.models.deviceinfo.DeviceInfo;
import com.syvinor.shake.internal.InitTicketsUseCase;
import com.syvinor.shake.internal.NetworkMonitor;
import com.syvinor.shake.internal.ObservePendingTicketsUseCase;
import com.syvinor.shake.internal.TicketFetchGate;
import com.syvinor.shake.internal.ReportBuilder;
import com.syvinor.shake.internal.ObserveTicketUseCase;
import com.syvinor.shake.internal.ChatSynchronizer;
import com.syvinor.shake.internal.GestureTracker;
import com.syvinor.shake.internal.GetTicketsUseCase;
import com.syvinor.shake.internal.ChatSocketClient;
import com.syvinor.shake.internal.ReportPopulator;
import com.syvinor.shake.internal.helpers.BackgroundObserver;
import com.syvinor.shake.internal.helpers.TaskExecutor;
import com.syvinor.shake.internal.AuthenticateUseCase;
import com.syvinor.shake.internal.SendShakeReportUseCase;
import com.syvinor.shake.internal.TicketAddedListener;
import com.syvinor.shake.internal.RegisterAppUseCase;
import com.syvinor.shake.internal.StartNewChatUseCase;
import com.syvinor.shake.internal.EventIdProvider;
import com.syvinor.shake.internal.ActivityTracker;
import com.syvinor.shake.internal.SubmitNewTicketUseCase;
import com.syvinor.shake.internal.ReportSubmitter;
import com.syvinor.shake.internal.ScreenProvider;
import com.syvinor.shake.internal.SessionStore;
import com.syvinor.shake.internal.DbObservables;
import com.syvinor.shake.internal.UserStore;
import com.syvinor.shake.internal.ChatNotificationScheduler;
import com.syvinor.shake.internal.ShakeDatabase;
import com.syvinor.shake.internal.ShakeEventListener;
import com.syvinor.shake.internal.ObserveUserUseCase;
import com.syvinor.shake.internal.AppInfoProvider;
import com.syvinor.shake.internal.ChatPoller;
import com.syvinor.shake.internal.TicketMapper;
import com.syvinor.shake.internal.ChatFileStore;
import com.syvinor.shake.internal.RegisterUserUseCase;
import com.syvinor.shake.internal.ReportDataFactory;
import com.syvinor.shake.internal.SilentReportSender;
import com.syvinor.shake.internal.NetworkLogger;
import com.syvinor.shake.internal.SdkLogger;
import com.syvinor.shake.internal.JsonSerializer;
import com.syvinor.shake.internal.AppStartupReceiver;
import com.syvinor.shake.internal.SyncUserUseCase;
import com.syvinor.shake.internal.CrashReporter;
import com.syvinor.shake.internal.ImageStore;
import com.syvinor.shake.internal.TicketSocketSyncer;
import com.syvinor.shake.internal.UnregisterUserUseCase;
import com.syvinor.shake.internal.EventRecorder;
import com.syvinor.shake.internal.ConsoleLogCollector;
import com.syvinor.shake.internal.TouchOverlay;
import com.syvinor.shake.internal.ShakeStorage;
import com.syvinor.shake.internal.ChatTicketSyncer;
import com.syvinor.shake.internal.UpdateUserIdUseCase;
import com.syvinor.shake.internal.TouchTracker;
import com.syvinor.shake.internal.ChatMessageStore;
import com.syvinor.shake.internal.HasUnreadTicketsUseCase;
import com.syvinor.shake.internal.UpdateUserMetadataUseCase;
import com.syvinor.shake.internal.ShakeRuntimeInfo;
import com.syvinor.shake.internal.LogRecorder;
import com.syvinor.shake.internal.ListenUnreadMessagesUseCase;
import com.syvinor.shake.internal.UserUseCaseExecutor;
import com.syvinor.shake.internal.ChatTicketRouter;
import com.syvinor.shake.internal.NetworkRequestRecorder;
import com.syvinor.shake.internal.SystemEventTracker;
import com.syvinor.shake.internal.AuthRepositoryImpl;
import com.syvinor.shake.internal.shake.notification.ShakeNotificationManager;
import com.syvinor.shake.internal.shake.notification.NotificationEventFactory;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingStarter;
import com.syvinor.shake.internal.shake.recording.RecordingStore;
import com.syvinor.shake.internal.shake.recording.RecordingCleaner;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;
import com.syvinor.shake.internal.ObserveChatMessagesUseCase;
import com.syvinor.shake.internal.ActivityVisibilityTracker;
import com.syvinor.shake.internal.NetworkTypeProvider;
import com.syvinor.shake.internal.NetworkTypeMapper;
import com.syvinor.shake.internal.TicketRepositoryImpl;
import com.syvinor.shake.internal.OpenChatUseCase;
import com.syvinor.shake.internal.ObserveChatParticipantsUseCase;
import com.syvinor.shake.internal.ClearNotificationsUseCase;
import com.syvinor.shake.internal.ShakeFlowController;
import com.syvinor.shake.internal.BlackBoxRecorder;
import com.syvinor.shake.internal.UserRepository;
import com.syvinor.shake.internal.UserRepositoryImpl;
import com.syvinor.shake.internal.utils.PreferenceUtils;
import com.syvinor.shake.internal.ReplyTicketUseCase;
import com.syvinor.shake.internal.InvocationData;
import com.syvinor.shake.internal.ApiFactory;
import com.syvinor.shake.internal.KeyStoreHandler;
import com.syvinor.shake.internal.ShakeSessionListener;
import com.syvinor.shake.internal.PrivacyController;
import com.syvinor.shake.internal.ServiceLocator;
import com.syvinor.shake.internal.SetFirebaseTokenUseCase;
import com.syvinor.shake.internal.NotificationEventSink;
import com.syvinor.shake.internal.ShakeReportGenerator;
import com.syvinor.shake.internal.ScreenBlocker;
import com.syvinor.shake.internal.ShowChatNotificationUseCase;
import com.syvinor.shake.internal.ShakeReportOpener;
import com.syvinor.shake.internal.AppIdleTracker;
import com.syvinor.shake.internal.MarkTicketReadUseCase;
import com.syvinor.shake.internal.ShakeDataStore;
import com.syvinor.shake.internal.ReportDeliveryHub;
import com.syvinor.shake.internal.DeviceInfoCollector;
import com.syvinor.shake.internal.ShakeMetadata;
import com.syvinor.shake.internal.ShakeApi;
import com.syvinor.shake.internal.FirebaseTokenStorage;
import com.syvinor.shake.internal.utils.FileRequestBodies;
import com.syvinor.shake.internal.utils.TextUtils;
import com.syvinor.shake.network.NetworkRequestBuilder;
import com.syvinor.shake.privacy.NetworkRequestsFilter;
import com.syvinor.shake.privacy.NotificationEventsFilter;
import com.syvinor.shake.report.ShakeReportData;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import logging.Logger2;


/**
 * Report data to Shake and enable bug reporting in your app.
 */
@Keep
public final class Shake {

    /**
     * Log tag shared by every warning and info message this class writes through Logger2.
     */
    private static final String TAG = "Shake";

    /**
     * Private constructor with no body, so the class cannot be instantiated; it is used only
     * through its static methods.
     */
    private Shake() {
    }

    /**
     * Add one or more views to the privacy registry.
     *
     * @param views One or more views to add to the privacy registry.
     */
    public static void addPrivateView(View... views) {
        // A null controller means start has not yet reached its privacy step, so the call is
        // dropped with a warning instead of failing.
        PrivacyController privacyController = ServiceLocator.getPrivacyController();
        if (privacyController == null) {
            Logger2.warn(TAG, "Can not add private view. Please start Shake SDK before usage.");
            return;
        }

        // Plain views go into the view registry. The Activity overload puts decor views into a
        // separate activity registry, so each remove overload only affects its own registry.
        privacyController.getViewRegistry().add(views);
    }

    /**
     * Clear all views from the privacy registry.
     */
    public static void clearPrivateViews() {
        // The same not-started guard as in addPrivateView: a null controller logs a warning and
        // nothing is cleared.
        PrivacyController privacyController = ServiceLocator.getPrivacyController();
        if (privacyController == null) {
            Logger2.warn(TAG, "Can not clear private views. Please start Shake SDK before usage.");
            return;
        }

        // Both registries are emptied here, which covers views added through either addPrivateView
        // overload; the remove methods touch only one registry each.
        privacyController.getViewRegistry().clear();
        privacyController.getActivityRegistry().clear();
    }

    /**
     * Handle error and send exception to Shake.
     *
     * @param e       Caught exception.
     * @param message Optional description of an exception.
     */
    public static void handleError(Throwable e, String message) {
        // The crash-reporting flag is checked before the locator lookup, so with reporting off the
        // call returns silently, without the not-started warning, even before start.
        if (!ShakeState.isCrashReportingEnabled()) {
            return;
        }

        // CrashReporter is registered near the end of start, after init and start have been called
        // on it, so it is only available once the whole graph is built.
        CrashReporter crashReporter = ServiceLocator.getCrashReporter();
        if (crashReporter == null) {
            Logger2.warn(TAG,
                    "Can not handle error. Please start Shake SDK before usage.");
            return;
        }

        // The throwable and the optional message are handed over unchanged; building and sending
        // the report is left to CrashReporter.
        crashReporter.reportError(e, message);
    }

    /**
     * Report network request to Shake.
     *
     * @param connection URLConnection.
     * @param method     Request method (e.g., "GET").
     * @param path       Request path.
     */
    public static void handleNetworkRequest(HttpURLConnection connection, String method, String path) {
        // Records straight from a live HttpURLConnection, using the method and path supplied by
        // the caller instead of reading them back from the connection here.
        NetworkRequestRecorder networkRequestRecorder = ServiceLocator.getNetworkRequestRecorder();
        if (networkRequestRecorder == null) {
            Logger2.warn(TAG,
                    "Can not handle network request. Please start Shake SDK before usage.");
            return;
        }

        // The same recorder instance is used by both insertNetworkRequest variants; this overload
        // passes the connection object rather than a built request.
        networkRequestRecorder.record(connection, method, path);
    }

    /**
     * Report app touch.
     *
     * @param event    MotionEvent of a touch.
     * @param activity Activity in which the touch is dispatched.
     */
    @Deprecated
    public static void handleTouchEvent(MotionEvent event, Activity activity) {
        // The same TouchTracker also receives events from the TouchOverlay that start creates and
        // starts, so this manual path is an extra feed into it.
        TouchTracker touchTracker = ServiceLocator.getTouchTracker();
        if (touchTracker == null) {
            Logger2.warn(TAG,
                    "Can not handle touch event. Please start Shake SDK before usage.");
            return;
        }

        // Both the motion event and the activity it was dispatched in are forwarded, so the
        // tracker can tie the touch to that screen.
        touchTracker.trackTouch(event, activity);
    }

    /**
     * Inserts a network request in the timeline.
     *
     * @param builder Network request properties.
     */
    public static void insertNetworkRequest(NetworkRequestBuilder builder) {
        // Same recorder and same not-started guard as handleNetworkRequest.
        NetworkRequestRecorder networkRequestRecorder = ServiceLocator.getNetworkRequestRecorder();
        if (networkRequestRecorder == null) {
            Logger2.warn(TAG,
                    "Can not insert network request. Please start Shake SDK before usage.");
            return;
        }

        // The builder is turned into a request at this point. This public path passes true as the
        // second argument, while the private NetworkRequest overload passes false for the same
        // recorder call.
        networkRequestRecorder.record(builder.build(), true);
    }

    /**
     * Inserts a general event in the timeline.
     *
     * @param name  Event name.
     * @param value Event value.
     */
    public static void insertNotificationEvent(String name, String value) {
        // ShakeNotificationManager is registered in start after NotificationEventSink and the
        // privacy controller, both of which it receives.
        ShakeNotificationManager shakeNotificationManager = ServiceLocator.getShakeNotificationManager();
        if (shakeNotificationManager == null) {
            Logger2.warn(TAG,
                    "Can not insert notification event. Please start Shake SDK before usage.");
            return;
        }

        // Public events are always built with -1 as their first field and sent through addEvent.
        // The private overload takes a ready NotificationEvent and uses addRawEvent instead.
        shakeNotificationManager.addEvent(new NotificationEvent(-1, name, value));
    }

    /**
     * Log message and record it in the timeline.
     *
     * @param level   Log level.
     * @param message Log message.
     */
    public static void log(LogLevel level, String message) {
        // LogRecorder writes to the same database and event sink as the notification manager, each
        // with its own cached thread pool created in start.
        LogRecorder logRecorder = ServiceLocator.getLogRecorder();
        if (logRecorder == null) {
            Logger2.warn(TAG,
                    "Can not insert log event. Please start Shake SDK before usage.");
            return;
        }

        // Level and message are forwarded as given; the recorder decides how the entry is stored.
        logRecorder.addLogEvent(level, message);
    }

    /**
     * <p>Use the method to identify a user in your app.</p>
     *
     * @param userId Unique user identifier.
     */
    public static void registerUser(String userId) {
        // The disabled flag is checked before the lookup, so a disabled SDK ignores the call
        // silently rather than warning.
        if (ShakeState.isDisabled()) {
            return;
        }

        // User operations go through UserUseCaseExecutor, which start builds from the register,
        // update-metadata, update-id, sync and unregister use cases.
        UserUseCaseExecutor userUseCaseExecutor = ServiceLocator.getUserUseCaseExecutor();
        if (userUseCaseExecutor == null) {
            Logger2.warn(TAG,
                    "Cannot register user. Please start Shake SDK before usage.");
            return;
        }

        // The raw id is wrapped in RegisterUserUseCase parameters. That use case was built with
        // the unregister and sync use cases, so registering can involve both.
        userUseCaseExecutor.registerUser(new RegisterUserUseCase.RegisterUserParams(userId));
    }

    /**
     * Remove one or more views from the privacy registry.
     *
     * @param views One or more views to remove from the privacy registry.
     */
    public static void removePrivateView(View... views) {
        // Same not-started guard as the other privacy methods.
        PrivacyController privacyController = ServiceLocator.getPrivacyController();
        if (privacyController == null) {
            Logger2.warn(TAG,
                    "Can not remove private view. Please start Shake SDK before usage.");
            return;
        }

        // Only the view registry is touched here; decor views added through the Activity overload
        // stay until removed by that overload or by clearPrivateViews.
        privacyController.getViewRegistry().remove(views);
    }

    /**
     * <p>Use this method to set a custom network requests filter.</p>
     *
     * @param networkRequestsFilter A filter to apply on network requests.
     */
    public static void setNetworkRequestsFilter(NetworkRequestsFilter networkRequestsFilter) {
        // The filters object belongs to the single PrivacyController built in start. TouchTracker,
        // NetworkRequestRecorder, ShakeNotificationManager and ScreenBlocker all received that
        // same controller.
        PrivacyController privacyController = ServiceLocator.getPrivacyController();
        if (privacyController == null) {
            Logger2.warn(TAG,
                    "Can not set network requests filter. Please start Shake SDK before usage.");
            return;
        }

        // The network filter is stored on the shared controller, where NetworkRequestRecorder,
        // constructed with that controller, can reach it.
        privacyController.getFilters().setNetworkRequestsFilter(networkRequestsFilter);
    }

    /**
     * <p>Use this method to set a custom notification events filter.</p>
     *
     * @param notificationEventsFilter A filter to apply on notification events.
     */
    public static void setNotificationEventsFilter(NotificationEventsFilter notificationEventsFilter) {
        PrivacyController privacyController = ServiceLocator.getPrivacyController();
        if (privacyController == null) {
            Logger2.warn(TAG,
                    "Can not set notification events filter. Please start Shake SDK before usage.");
            return;
        }

        // The notification filter is stored on the same shared controller that
        // ShakeNotificationManager was constructed with.
        privacyController.getFilters().setNotificationEventsFilter(notificationEventsFilter);
    }

    /**
     * Passes a push token to SetFirebaseTokenUseCase. It returns silently when the SDK is disabled
     * and with a warning when the use case is not registered.
     */
    public static void setPushNotificationsToken(String token) {
        if (ShakeState.isDisabled()) {
            return;
        }

        SetFirebaseTokenUseCase setFirebaseTokenUseCase = ServiceLocator.getSetFirebaseTokenUseCase();
        if (setFirebaseTokenUseCase == null) {
            Logger2.warn(TAG,
                    "Cannot update firebase token. Please start Shake SDK before usage.");
            return;
        }

        // That use case was built with the token storage and SyncUserUseCase, so a new token is
        // stored and can reach the backend through the user sync path.
        setFirebaseTokenUseCase.execute(new SetFirebaseTokenUseCase.Params(token));
    }

    /**
     * <p>Use this method to present a report or chat screen of the Shake SDK.</p>
     *
     * @param screen {@link ShakeScreen}
     */
    public static void show(ShakeScreen screen) {
        // Three guards run in order before any lookup: feedback must be enabled, no SDK screen may
        // be visible, and none may be transitioning. Any failing guard returns without a warning.
        if (!ShakeState.isFeedbackEnabled()) {
            return;
        }

        // This keeps a second SDK screen from opening on top of one that is already shown.
        if (ShakeState.isScreenVisible()) {
            return;
        }

        // This also blocks opens while a screen is mid-transition, where isScreenVisible alone may
        // not yet be true.
        if (ShakeState.isScreenTransitioning()) {
            return;
        }

        ShakeReportOpener shakeReportOpener = ServiceLocator.getShakeReportOpener();
        if (shakeReportOpener == null) {
            Logger2.warn(TAG, "Can not show Shake screen. Please start Shake SDK before usage.");
            return;
        }

        // The screen argument must not be null, since switching on a null enum reference throws
        // NullPointerException.
        switch (screen) {
            case NEW:
                // Whether a screenshot is included comes from the global report configuration at
                // call time. The two remaining arguments are always true on this path.
                shakeReportOpener.openNewTicketScreen(
                        ShakeState.getReportConfiguration().isScreenshotIncluded(),
                        true,
                        true
                );
                break;
            case HOME:
                shakeReportOpener.openHomeScreen();
                break;
            case CHAT:
                shakeReportOpener.openNewChatScreen();
                break;
            // Any enum constant other than NEW, HOME and CHAT falls through here and nothing
            // opens.
            default:
                break;
        }
    }

    /**
     * Unlike the user methods, there is no disabled or feedback check; only the not-started guard
     * applies.
     */
    public static void showChatNotification(ChatNotification chatNotification) {
        // This resolves the instance registered near the end of start. The separate
        // ShowChatNotificationUseCase built earlier in start goes only into FetchTicketsUseCase.
        ShowChatNotificationUseCase showChatNotificationUseCase = ServiceLocator.getShowChatNotificationUseCase();
        if (showChatNotificationUseCase == null) {
            Logger2.warn(TAG,
                    "Cannot show notification. Please start Shake SDK before usage.");
            return;
        }

        // executeAsync is used, so the call returns before the notification is handled.
        showChatNotificationUseCase.executeAsync(new ShowChatNotificationUseCase.Params(chatNotification));
    }

    /**
     * Sends a silent ticket to Shake.
     *
     * @param description         Ticket description
     * @param shakeReportData     {@link ShakeReportData}
     * @param reportConfiguration {@link ShakeReportConfiguration}
     */
    public static void silentReport(String description, ShakeReportData shakeReportData, ShakeReportConfiguration reportConfiguration) {
        // Silent reports obey the same feedback flag as show, returning without a warning when
        // feedback is off.
        if (!ShakeState.isFeedbackEnabled()) {
            return;
        }

        // SilentReportSender is built with ChatTicketRouter, ShakeReportGenerator and
        // ScreenRecordingManager, so a silent report reuses the normal generation pipeline without
        // opening a screen.
        SilentReportSender silentReportSender = ServiceLocator.getSilentReportSender();
        if (silentReportSender == null) {
            Logger2.warn(TAG, "Can not send silent report. Please start Shake SDK before usage.");
            return;
        }

        // Custom metadata is read from ShakeMetadata at send time. Values set with setMetadata
        // after this call do not affect this report.
        silentReportSender.send(description, shakeReportData, ShakeMetadata.getMetadata(), reportConfiguration);
    }

    /**
     * Starts the Shake SDK.
     *
     * @param application  used for Shake SDK initialization
     * @param clientSecret Shake app client secret
     * @param clientId     Shake app client id
     */
    public static void start(Application application, String clientSecret, String clientId) {
        // Validation runs in a fixed order: null application, blank secret, blank id, then the
        // started flag. The first failure logs and returns before any state is touched.
        if (application == null) {
            Logger2.warn(TAG, "Shake not started. Application is null.");
            return;
        }

        if (TextUtils.isBlank(clientSecret)) {
            Logger2.warn(TAG, "Shake not started. Client secret is empty.");
            return;
        }

        if (TextUtils.isBlank(clientId)) {
            Logger2.warn(TAG, "Shake not started. Client id is empty.");
            return;
        }

        // Makes start idempotent. Because the started flag is set early in the body, repeated
        // calls, including those from startFromWrapper and the Activity overload, stop here.
        if (ShakeState.isStarted()) {
            Logger2.info(TAG, "Shake already started. Skipping the start method.");
            return;
        }

        Logger2.info(TAG, "Shake started.");

        // A ShakeInfo already present in ShakeState is kept. Otherwise a default describing the
        // Android platform and fixed version fields is stored, so the later read into
        // reportShakeInfo has a value.
        if (ShakeState.getShakeInfo() == null) {
            ShakeInfo shakeInfo = new ShakeInfo();
            shakeInfo.setPlatform("Android");
            shakeInfo.setVersionName("16.2.5");
            shakeInfo.setVersionCode(String.valueOf(1602051622));
            setShakeInfo(shakeInfo);
        }

        // This one TaskExecutor is shared by CrashReportHandler, FileCleanupHandler and
        // ShakeListenerAdapter.
        TaskExecutor taskExecutor = new TaskExecutor();
        // Crash reports are kept in the SDK directory returned by ShakeFiles for this application.
        File crashReportsDirectory = ShakeFiles.getDirectory(application);
        CrashReportHandler crashReportHandler = new CrashReportHandler(crashReportsDirectory, taskExecutor);
        // The crash report handler is the first component registered, before any flags or other
        // services are set up.
        ServiceLocator.register(crashReportHandler);

        // This DeviceInfo feeds the collector used by AppLifecycleTracker. Reports get their own
        // DeviceInfo instance built later in start.
        DeviceInfo deviceInfo = new DeviceInfo(application);
        DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector(application, deviceInfo);

        // The tracker is registered now but only started at the very end of start, after every
        // dependent component exists.
        AppLifecycleTracker appLifecycleTracker = new AppLifecycleTracker(application, deviceInfoCollector);
        ServiceLocator.register(appLifecycleTracker);

        // Simple state values
        ShakeState.setStarted(true);
        // The started flag set just above is what the isStarted guard checks. The application,
        // package name and both credentials are stored globally here for components that read
        // ShakeState.
        ShakeState.setApplication(application);
        ShakeState.setPackageName(application.getPackageName());
        ShakeState.setClientSecret(clientSecret);
        ShakeState.setClientId(clientId);

        // Archived state is restored from preferences, so it survives process restarts.
        ShakeState.setArchived(PreferenceUtils.getBoolean(application, "is_archived"));

        // The app UUID is generated only when the stored value is empty and then saved, so later
        // starts reuse the same id. The local uuid variable is not updated here.
        String uuid = PreferenceUtils.getString(application, "app_uuid");
        if (uuid.equals("")) {
            PreferenceUtils.putString(application, "app_uuid", UUID.randomUUID().toString());
        }

        // init must run before getFilesDirectory and getCacheDirectory are read for the recording
        // stores, and before the instance is passed to ShakeFlowController and SdkLogger.
        ShakeRuntimeInfo runtimeInfo = new ShakeRuntimeInfo(application);
        runtimeInfo.init();

        // Event observing and storage
        ShakeDataStore dataStore = new ShakeDataStore();
        // Shared data store, passed to both TicketMapper and ReportMapper below.
        ServiceLocator.register(dataStore);

        // This single EventRecorder is passed to nearly every tracker, recorder, opener and
        // reporter built in start, so they all record into one instance.
        EventRecorder eventRecorder = new EventRecorder();
        ServiceLocator.register(eventRecorder);

        // The chained assignment stores the new observables in the static
        // ReportManager.observables field and in the local variable. The same instance later goes
        // to ObservePendingTicketsUseCase.
        ReportObservables reportObservables = ReportManager.observables = new ReportObservables();

        // Shared invocation state, passed to ShakeReportOpener, ChatTicketRouter and
        // SubmitNewTicketUseCase.
        InvocationData invocationData = new InvocationData();
        ServiceLocator.register(invocationData);

        // Screen and theme
        ScreenProvider screenProvider = new ScreenProvider();
        // One ScreenProvider is shared by the activity tracker, report builder, generator, opener,
        // session listener, silent sender and crash reporter.
        ServiceLocator.register(screenProvider);

        // The theme loader is only registered; no other component in start receives it directly.
        ShakeThemeLoader themeLoader = new ShakeThemeLoader(application);
        ServiceLocator.register(themeLoader);

        // Database and API client
        DbObservables dbObservables = new DbObservables();
        // DbObservables is given only to the database; other components reach it through db.
        ShakeDatabase db = new ShakeDatabase(application, dbObservables);
        ServiceLocator.register(db);

        // Two API clients are created. api goes to the ticket, auth and user repositories, while
        // authApi goes only to AuthRepositoryImpl.
        ShakeApi api = ApiFactory.createShakeApi();
        AuthApi authApi = ApiFactory.createAuthApi();

        // Mappers used by repositories and use cases
        TicketMapper ticketMapper = new TicketMapper(dataStore);
        // TicketMapper is passed to TicketRepositoryImpl below and also registered for direct
        // lookup.
        ServiceLocator.register(ticketMapper);

        // ReportMapper is used again by ObservePendingTicketsUseCase.
        ReportMapper reportMapper = new ReportMapper(dataStore);
        ServiceLocator.register(reportMapper);

        // JsonSerializer is not registered; UserRepositoryImpl is its only user.
        JsonSerializer jsonSerializer = new JsonSerializer();

        // These four trackers and stores are registered without being passed to anything else in
        // start.
        ServiceLocator.register(new AppSessionTracker());
        ServiceLocator.register(new AppIdleTracker());
        ServiceLocator.register(new SessionStore());
        ServiceLocator.register(new NetworkLogger());

        // The network type mapper is also given to TicketPreviewBuilder.
        NetworkTypeMapper networkTypeMapper = new NetworkTypeMapper(application);
        ServiceLocator.register(networkTypeMapper);

        ServiceLocator.register(new SystemEventTracker(application));

        // Storages
        ChatMessageStore chatMessageStore = new ChatMessageStore(application);
        // Both storage objects are passed only to AuthRepositoryImpl, in this order.
        ImageStore archivedStorage = new ImageStore(application);
        ShakeStorage registeredStorage = new ShakeStorage(application);
        // Token storage is shared by UserRepositoryImpl, FetchTicketsUseCase and
        // SetFirebaseTokenUseCase.
        FirebaseTokenStorage firebaseTokenStorage = new FirebaseTokenStorage(application);

        // Repositories
        TicketRepositoryImpl ticketRepository = new TicketRepositoryImpl(db, api, ticketMapper);
        // The ticket repository combines the local database, the remote API and TicketMapper, and
        // is passed to most ticket and chat use cases below.
        ServiceLocator.register(ticketRepository);

        // The auth repository receives both API clients plus the two storages built above.
        AuthRepositoryImpl authRepository = new AuthRepositoryImpl(
                authApi,
                api,
                registeredStorage,
                archivedStorage
        );
        ServiceLocator.register(authRepository);

        // The repository is typed as the UserRepository interface while its constructor gets the
        // database, API, serializer and token storage.
        UserRepository userRepository = new UserRepositoryImpl(
                db,
                api,
                jsonSerializer,
                firebaseTokenStorage
        );
        ServiceLocator.register(userRepository);

        // Report manager
        ReportManager reportManager = new ReportManager(application);
        // ReportManager is started only at the end of start, after the submitter and crash
        // reporter that use it exist.
        ServiceLocator.register(reportManager);

        // This instance is used only by FetchTicketsUseCase; the one registered in the locator is
        // constructed separately later.
        ShowChatNotificationUseCase showChatNotificationUseCase = new ShowChatNotificationUseCase(application, userRepository);
        ChatFileStore chatFileStore = new ChatFileStore(application);

        // AppStartupReceiver is built from the application and only registered.
        ServiceLocator.register(new AppStartupReceiver(application));

        // Ticket and chat use cases
        FetchTicketsUseCase fetchTicketsUseCase = new FetchTicketsUseCase(
                chatMessageStore,
                ticketRepository,
                userRepository,
                firebaseTokenStorage,
                showChatNotificationUseCase
        );
        // FetchTicketsUseCase is the shared fetch path for StartNewChatUseCase,
        // InitTicketsUseCase, TicketAddedListener, TicketFetchGate and SyncUserUseCase.
        ServiceLocator.register(fetchTicketsUseCase);

        // SendShakeReportUseCase wraps ReportManager and is also reused by StartNewChatUseCase.
        SendShakeReportUseCase sendShakeReportUseCase = new SendShakeReportUseCase(reportManager);
        ServiceLocator.register(sendShakeReportUseCase);

        // Starting a chat combines the ticket repository, report sending and ticket fetching.
        StartNewChatUseCase startNewChatUseCase = new StartNewChatUseCase(
                ticketRepository,
                sendShakeReportUseCase,
                fetchTicketsUseCase
        );
        ServiceLocator.register(startNewChatUseCase);

        // InitTicketsUseCase is not registered; its only run is the execute call at the end of
        // start.
        InitTicketsUseCase initTicketsUseCase = new InitTicketsUseCase(
                fetchTicketsUseCase,
                ticketRepository
        );
        // The listener and the gate both wrap the same fetch use case and become socket callbacks,
        // so socket activity leads back into ticket fetching.
        TicketAddedListener ticketAddedListener = new TicketAddedListener(fetchTicketsUseCase);
        TicketFetchGate ticketFetchGate = new TicketFetchGate(fetchTicketsUseCase);
        // One socket client is shared by the ticket syncer and the chat syncer built right after
        // it.
        ChatSocketClient socketClient = new ChatSocketClient("https://ws.bugreports.example/", ticketAddedListener, ticketFetchGate);
        // This syncer is not registered. It is executed once at the end of start and also given to
        // SyncUserUseCase.
        TicketSocketSyncer ticketSocketSyncer = new TicketSocketSyncer(socketClient, userRepository);
        // The chat syncer is given only to UnregisterUserUseCase.
        ChatTicketSyncer chatTicketSyncer = new ChatTicketSyncer(socketClient, userRepository);

        // User use cases
        ServiceLocator.register(new ObserveUserUseCase(userRepository));

        // Unregistering is wired to user and ticket data, chat messages, the chat socket syncer
        // and chat files, which suggests all of them are cleared together.
        UnregisterUserUseCase unregisterUserUseCase = new UnregisterUserUseCase(
                userRepository,
                ticketRepository,
                chatMessageStore,
                chatTicketSyncer,
                chatFileStore
        );
        ServiceLocator.register(unregisterUserUseCase);

        // SyncUserUseCase is shared by register, update-id, update-metadata and the push-token use
        // case, so every user change reaches the same sync path.
        SyncUserUseCase syncUserUseCase = new SyncUserUseCase(userRepository, ticketSocketSyncer, fetchTicketsUseCase);
        ServiceLocator.register(syncUserUseCase);

        // Registration is built with unregister and sync, matching the RegisterUserParams created
        // in registerUser.
        RegisterUserUseCase registerUserUseCase = new RegisterUserUseCase(userRepository, unregisterUserUseCase, syncUserUseCase);
        ServiceLocator.register(registerUserUseCase);

        UpdateUserIdUseCase updateUserIdUseCase = new UpdateUserIdUseCase(userRepository, syncUserUseCase);
        ServiceLocator.register(updateUserIdUseCase);

        UpdateUserMetadataUseCase updateUserMetadataUseCase = new UpdateUserMetadataUseCase(userRepository, syncUserUseCase);
        ServiceLocator.register(updateUserMetadataUseCase);

        // The constructor takes the use cases in the order register, update-metadata, update-id,
        // sync, unregister; the public user methods call through this executor.
        UserUseCaseExecutor userUseCaseExecutor = new UserUseCaseExecutor(
                registerUserUseCase,
                updateUserMetadataUseCase,
                updateUserIdUseCase,
                syncUserUseCase,
                unregisterUserUseCase
        );
        ServiceLocator.register(userUseCaseExecutor);

        // The push-token use case gets the token storage and the shared sync use case.
        ServiceLocator.register(new SetFirebaseTokenUseCase(firebaseTokenStorage, syncUserUseCase));
        // This block registers use cases built from the repositories; none of them is passed to
        // another component in start.
        ServiceLocator.register(new ReplyTicketUseCase(ticketRepository, userRepository));
        ServiceLocator.register(new MarkTicketReadUseCase(ticketRepository, userRepository));
        ServiceLocator.register(new KeyStoreHandler(ticketRepository, userRepository));
        ServiceLocator.register(new HasUnreadTicketsUseCase(ticketRepository, userRepository));
        ServiceLocator.register(new UserStore(userRepository));
        ServiceLocator.register(new ObserveChatMessagesUseCase(ticketRepository, userRepository));
        ServiceLocator.register(new OpenChatUseCase(ticketRepository, userRepository));
        ServiceLocator.register(new ObserveChatParticipantsUseCase(ticketRepository));
        ServiceLocator.register(new ClearNotificationsUseCase(application));
        ServiceLocator.register(new ObserveTicketUseCase(ticketRepository, userRepository));
        ServiceLocator.register(new GetTicketsUseCase(ticketRepository));
        // Pending tickets are observed through ReportManager, ReportMapper and the
        // ReportObservables instance assigned to the static field above.
        ServiceLocator.register(new ObservePendingTicketsUseCase(reportManager, reportMapper, reportObservables));
        // Reuses the TaskExecutor created at the top of start.
        ServiceLocator.register(new FileCleanupHandler(taskExecutor));
        ServiceLocator.register(new ShakeListenerAdapter(application, taskExecutor));
        ServiceLocator.register(new TicketPreviewBuilder(application, networkTypeMapper));

        // App registration
        RegisterAppUseCase registerAppUseCase = new RegisterAppUseCase(authRepository, userUseCaseExecutor);
        // App registration gets the user executor, so registering the app can trigger user
        // operations.
        ServiceLocator.register(registerAppUseCase);

        // AuthenticateUseCase wraps RegisterAppUseCase and is also given to ShakeReportOpener.
        AuthenticateUseCase authenticateUseCase = new AuthenticateUseCase(authRepository, registerAppUseCase);
        ServiceLocator.register(authenticateUseCase);

        // Started at the end of start with a null argument.
        ListenUnreadMessagesUseCase listenUnreadMessagesUseCase = new ListenUnreadMessagesUseCase(ticketRepository);
        ServiceLocator.register(listenUnreadMessagesUseCase);

        // The registration flag is restored from preferences. Authentication runs only when it is
        // false, and must come after authenticateUseCase is built.
        ShakeState.setAppRegistered(PreferenceUtils.getBoolean(application, "app_is_registered"));
        if (!ShakeState.isAppRegistered()) {
            authenticateUseCase.execute(null);
        }

        // Privacy and event recording
        PrivacyController privacyController = new PrivacyController();
        // This one PrivacyController is shared by TouchTracker, NetworkRequestRecorder,
        // ShakeNotificationManager and ScreenBlocker, and public privacy methods look it up here.
        ServiceLocator.register(privacyController);

        // The black box recorder is shared by NetworkRequestRecorder and ShakeNotificationManager.
        BlackBoxRecorder blackBoxRecorder = new BlackBoxRecorder();
        ServiceLocator.register(blackBoxRecorder);

        // TouchTracker writes through the database and event recorder and consults the privacy
        // controller.
        TouchTracker touchTracker = new TouchTracker(db, eventRecorder, privacyController);
        ServiceLocator.register(touchTracker);

        // The overlay is started before it is registered, so it is already collecting touches for
        // TouchTracker when lookups can return it.
        TouchOverlay touchOverlay = new TouchOverlay(application, touchTracker);
        touchOverlay.start();
        ServiceLocator.register(touchOverlay);

        NetworkTypeProvider networkTypeProvider = new NetworkTypeProvider();
        // The recorder combines storage, the event recorder, privacy filters, the network type
        // provider and the black box recorder.
        NetworkRequestRecorder networkRequestRecorder = new NetworkRequestRecorder(
                db,
                eventRecorder,
                privacyController,
                networkTypeProvider,
                blackBoxRecorder
        );
        ServiceLocator.register(networkRequestRecorder);

        // The event sink is shared by NotificationEventFactory, ShakeNotificationManager and
        // LogRecorder.
        NotificationEventSink notificationEventSink = new NotificationEventSink();
        ServiceLocator.register(notificationEventSink);

        NotificationEventFactory notificationEventFactory = new NotificationEventFactory(notificationEventSink);
        // A fresh cached thread pool is created for each recorder that takes one: the notification
        // manager, LogRecorder and ChatPoller each get their own.
        ShakeNotificationManager shakeNotificationManager = new ShakeNotificationManager(
                db,
                notificationEventSink,
                eventRecorder,
                privacyController,
                Executors.newCachedThreadPool(),
                blackBoxRecorder,
                notificationEventFactory
        );
        ServiceLocator.register(shakeNotificationManager);

        // Logs share the database, the event sink and the event recorder with notifications.
        LogRecorder logRecorder = new LogRecorder(db, notificationEventSink, eventRecorder, Executors.newCachedThreadPool());
        ServiceLocator.register(logRecorder);

        // Console logs are collected into the same database.
        ConsoleLogCollector consoleLogCollector = new ConsoleLogCollector(db);
        ServiceLocator.register(consoleLogCollector);

        ChatPoller chatPoller = new ChatPoller(eventRecorder, db, Executors.newCachedThreadPool());
        ServiceLocator.register(chatPoller);
        // The poller is started right after registration and before ChatNotificationScheduler is
        // built on top of it.
        chatPoller.start();

        // Each component that needs a BackgroundObserver gets its own new instance: the scheduler,
        // the recording starter and ChatSynchronizer.
        ChatNotificationScheduler chatNotificationScheduler = new ChatNotificationScheduler(chatPoller, new BackgroundObserver());
        chatNotificationScheduler.start();
        ServiceLocator.register(chatNotificationScheduler);

        ShakeActivityTracker shakeActivityTracker = new ShakeActivityTracker(db, eventRecorder);
        ServiceLocator.register(shakeActivityTracker);

        // ForegroundTracker forwards to ShakeActivityTracker and is started before registration.
        ForegroundTracker foregroundTracker = new ForegroundTracker(application, shakeActivityTracker);
        foregroundTracker.start();
        ServiceLocator.register(foregroundTracker);

        GestureTracker gestureTracker = new GestureTracker();
        ServiceLocator.register(gestureTracker);

        // ScreenBlocker uses the application context together with the privacy controller.
        ScreenBlocker screenBlocker = new ScreenBlocker(application.getApplicationContext(), privacyController);
        ServiceLocator.register(screenBlocker);

        NetworkMonitor networkMonitor = new NetworkMonitor(application, eventRecorder);
        ServiceLocator.register(networkMonitor);
        // The network monitor is registered before it is started, and ReportBuilder later reads
        // from it.
        networkMonitor.start();

        ActivityTracker activityTracker = new ActivityTracker(application, screenProvider);
        ServiceLocator.register(activityTracker);
        // ActivityTracker feeds the shared ScreenProvider and is started after registration.
        activityTracker.start();

        // Reporting and screen recording
        DeviceInfo reportDeviceInfo = new DeviceInfo(application);
        // Read back from ShakeState, which the earlier block filled when it was empty.
        ShakeInfo reportShakeInfo = ShakeState.getShakeInfo();
        // Two recording stores are created: the files-directory store goes to both the cleaner and
        // the manager, the cache-directory store only to the manager.
        RecordingStore filesRecordingStore = new RecordingStore(runtimeInfo.getFilesDirectory());
        RecordingStore cacheRecordingStore = new RecordingStore(runtimeInfo.getCacheDirectory());
        RecordingCleaner recordingCleaner = new RecordingCleaner(filesRecordingStore);

        // The screen recording manager is shared by the generator, opener, session listener,
        // silent sender and crash reporter.
        ScreenRecordingManager screenRecordingManager = new ScreenRecordingManager(
                application,
                eventRecorder,
                cacheRecordingStore,
                filesRecordingStore
        );
        ServiceLocator.register(screenRecordingManager);

        ScreenRecordingStarter screenRecordingStarter = new ScreenRecordingStarter(
                application,
                screenRecordingManager,
                eventRecorder,
                new BackgroundObserver()
        );
        // The recording starter is started before it is registered, with its own background
        // observer.
        screenRecordingStarter.start();
        ServiceLocator.register(screenRecordingStarter);

        // The flow controller combines runtime info and the screen blocker, and is used by the
        // generator and the crash reporter.
        ShakeFlowController shakeFlowController = new ShakeFlowController(runtimeInfo, screenBlocker);
        ServiceLocator.register(shakeFlowController);
        BackgroundObserver backgroundObserver = new BackgroundObserver();
        // ChatSynchronizer is started but not registered or kept anywhere in start.
        new ChatSynchronizer(backgroundObserver, ticketRepository, userRepository).start();

        // The delivery hub gathers eight event sources, from the chat poller to the event
        // recorder, for ReportBuilder.
        ReportDeliveryHub reportDeliveryHub = new ReportDeliveryHub(
                chatPoller,
                touchTracker,
                networkRequestRecorder,
                shakeActivityTracker,
                logRecorder,
                consoleLogCollector,
                shakeNotificationManager,
                eventRecorder
        );
        // The report builder is not registered itself; the generator and the crash reporter each
        // receive this same instance.
        ReportBuilder shakeReportBuilder = new ReportBuilder(
                eventRecorder,
                reportShakeInfo,
                reportDeviceInfo,
                networkMonitor,
                reportDeliveryHub,
                screenProvider,
                gestureTracker,
                userRepository
        );

        // The generator ties screens, flow control, recording and the report builder together.
        ShakeReportGenerator shakeReportGenerator = new ShakeReportGenerator(
                screenProvider,
                shakeFlowController,
                screenRecordingManager,
                shakeReportBuilder
        );
        ServiceLocator.register(shakeReportGenerator);

        // The opener needs the authenticate use case and the user repository besides the screen
        // and recording parts.
        ShakeReportOpener shakeReportOpener = new ShakeReportOpener(
                screenProvider,
                eventRecorder,
                touchTracker,
                screenRecordingManager,
                invocationData,
                shakeReportGenerator,
                authenticateUseCase,
                userRepository
        );
        ServiceLocator.register(shakeReportOpener);

        // The global report configuration object is passed in at start, so the listener holds that
        // object rather than looking it up later.
        ShakeSessionListener shakeSessionListener = new ShakeSessionListener(
                application,
                screenProvider,
                eventRecorder,
                screenRecordingManager,
                shakeReportOpener,
                ShakeState.getReportConfiguration()
        );
        ServiceLocator.register(shakeSessionListener);

        // The event listener is built on the same opener as the session listener.
        ServiceLocator.register(new ShakeEventListener(eventRecorder, userRepository, shakeReportOpener));
        // This is the instance showChatNotification finds in the locator.
        ServiceLocator.register(new ShowChatNotificationUseCase(application, userRepository));
        // The session listener was built with the opener, and the opener receives the listener
        // only now. The setter closes this two-way link, which a constructor argument could not,
        // since neither object existed before the other.
        shakeReportOpener.setListener(shakeSessionListener);

        // ReportPopulator joins the touch tracker and report manager and is passed to
        // ReportSubmitter.
        ReportPopulator reportPopulator = new ReportPopulator(touchTracker, reportManager);
        ServiceLocator.register(reportPopulator);

        // ChatTicketRouter is built before ReportSubmitter, which needs it in its constructor; the
        // router gets the submitter later through a setter.
        ChatTicketRouter chatTicketRouter = new ChatTicketRouter(eventRecorder, invocationData, shakeSessionListener);
        ServiceLocator.register(new SilentReportSender(
                screenProvider,
                eventRecorder,
                reportManager,
                chatTicketRouter,
                shakeReportGenerator,
                screenRecordingManager
        ));

        // One ReportDataFactory with a ClockProvider is shared by ReportSubmitter and
        // CrashReporter.
        ReportDataFactory reportDataFactory = new ReportDataFactory(application, new ClockProvider());
        // The submitter is also fed activity callbacks directly in startFromWrapper.
        ReportSubmitter reportSubmitter = new ReportSubmitter(
                reportDataFactory,
                recordingCleaner,
                eventRecorder,
                chatTicketRouter,
                shakeReportOpener,
                reportPopulator
        );
        ServiceLocator.register(reportSubmitter);

        // The crash reporter collects the widest set of dependencies, including the report
        // builder, submitter and recording manager.
        CrashReporter crashReporter = new CrashReporter(
                application,
                screenProvider,
                eventRecorder,
                touchTracker,
                shakeFlowController,
                shakeReportBuilder,
                reportManager,
                new EventIdProvider(),
                new AppInfoProvider(application),
                reportDataFactory,
                reportSubmitter,
                screenRecordingManager
        );
        // init is called before start, and both run before the reporter is registered, so
        // handleError only finds a started reporter.
        crashReporter.init();
        crashReporter.start();
        ServiceLocator.register(crashReporter);

        // Completes the router–submitter cycle begun when the router was built without a
        // submitter.
        chatTicketRouter.setReportSubmitter(reportSubmitter);

        ActivityVisibilityTracker activityVisibilityTracker = new ActivityVisibilityTracker(application, chatTicketRouter);
        ServiceLocator.register(activityVisibilityTracker);
        // The visibility tracker is started last among the trackers, after the router it reports
        // to is fully wired.
        activityVisibilityTracker.start();

        ServiceLocator.register(new SdkLogger(application, runtimeInfo));
        // A ViewModelStore from AndroidX is registered for SDK screens to share.
        ServiceLocator.register(new ViewModelStore());
        ServiceLocator.register(new SubmitNewTicketUseCase(shakeReportGenerator, invocationData));

        // FileRequestBodies gets the application before any ticket or report traffic begins below.
        FileRequestBodies.initialize(application);
        // Once every component is registered, the lifecycle tracker and report manager are
        // started, then unread-message listening, ticket initialization and the socket sync each
        // run with a null argument.
        appLifecycleTracker.start();
        reportManager.start();
        listenUnreadMessagesUseCase.execute(null);
        initTicketsUseCase.execute(null);
        ticketSocketSyncer.execute(null);
    }

    /**
     * Starts the SDK from an activity that is already running and then replays started and resumed
     * callbacks into each lifecycle-driven component, since that activity's own callbacks happened
     * before those components existed.
     */
    private static void startFromWrapper(Activity activity, String clientSecret, String clientId) {
        // An earlier start makes this a no-op, so the callbacks are never replayed twice.
        if (ShakeState.isStarted()) {
            return;
        }

        // This goes through the Activity overload, which resolves the application and applies the
        // usual validation. When validation fails, the lookups below return nothing.
        start(activity, clientSecret, clientId);

        // Deliver the start and resume callbacks for the already running activity
        ActivityVisibilityTracker activityVisibilityTracker = ServiceLocator.getActivityVisibilityTracker();
        // Each component is null-checked separately, and its started callback is always sent
        // before its resumed callback, matching the normal lifecycle order.
        if (activityVisibilityTracker != null) {
            activityVisibilityTracker.onActivityStarted(activity);
            activityVisibilityTracker.onActivityResumed(activity);
        }

        // ForegroundTracker forwards to ShakeActivityTracker, so the current activity is recorded
        // as in the foreground.
        ForegroundTracker foregroundTracker = ServiceLocator.getForegroundTracker();
        if (foregroundTracker != null) {
            foregroundTracker.onActivityStarted(activity);
            foregroundTracker.onActivityResumed(activity);
        }

        // ActivityTracker updates the shared ScreenProvider with this activity.
        ActivityTracker activityTracker = ServiceLocator.getActivityTracker();
        if (activityTracker != null) {
            activityTracker.onActivityStarted(activity);
            activityTracker.onActivityResumed(activity);
        }

        // Lets the touch overlay attach to the running activity.
        TouchOverlay touchOverlay = ServiceLocator.getTouchOverlay();
        if (touchOverlay != null) {
            touchOverlay.onActivityStarted(activity);
            touchOverlay.onActivityResumed(activity);
        }

        // ReportSubmitter also listens to activity callbacks and gets the same replay.
        ReportSubmitter reportSubmitter = ServiceLocator.getReportSubmitter();
        if (reportSubmitter != null) {
            reportSubmitter.onActivityStarted(activity);
            reportSubmitter.onActivityResumed(activity);
        }

        // The recording starter is the last component to receive the replayed callbacks.
        ScreenRecordingStarter screenRecordingStarter = ServiceLocator.getScreenRecordingStarter();
        if (screenRecordingStarter != null) {
            screenRecordingStarter.onActivityStarted(activity);
            screenRecordingStarter.onActivityResumed(activity);
        }
    }

    /**
     * Sets whether the intro message is shown.
     *
     * @param showIntroMessage {@code false} if the intro message should not be shown.
     */
    public static void setShowIntroMessage(boolean showIntroMessage) {
        // Stored directly in ShakeState, so it works before start as well.
        ShakeState.setShowIntroMessage(showIntroMessage);
    }

    /**
     * Reads the same ShakeState flag that setShowIntroMessage writes.
     */
    public static boolean getShowIntroMessage() {
        return ShakeState.isShowIntroMessage();
    }

    /**
     * Sets the listener for unread chat messages.
     *
     * @param listener {@link UnreadChatMessagesListener}
     */
    public static void setUnreadChatMessagesListener(UnreadChatMessagesListener listener) {
        // The listener is kept in ShakeState rather than in a registered component, so it can be
        // set before start.
        ShakeState.setUnreadChatMessagesListener(listener);
    }

    /**
     * Sets whether user feedback is enabled.
     *
     * @param userFeedbackEnabled {@code true} if the user will be able to report bugs.
     */
    public static void setUserFeedbackEnabled(boolean userFeedbackEnabled) {
        // This flag gates show and silentReport, which return silently when it is false.
        ShakeState.setUserFeedbackEnabled(userFeedbackEnabled);
    }

    /**
     * @return {@code true} if user feedback is enabled.
     */
    public static boolean isUserFeedbackEnabled() {
        return ShakeState.isFeedbackEnabled();
    }

    /**
     * Sets whether crash reporting is enabled.
     *
     * @param crashReportingEnabled {@code true} to enable crash reporting.
     */
    public static void setCrashReportingEnabled(boolean crashReportingEnabled) {
        // This flag gates handleError before any lookup.
        ShakeState.setCrashReportingEnabled(crashReportingEnabled);
    }

    /**
     * @return {@code true} if crash reporting is enabled.
     */
    public static boolean isCrashReportingEnabled() {
        return ShakeState.isCrashReportingEnabled();
    }

    /**
     * Sets whether a crash description is asked for.
     *
     * @param askForCrashDescription {@code true} if a crash description should be required.
     */
    public static void setAskForCrashDescription(boolean askForCrashDescription) {
        ShakeState.setAskForCrashDescription(askForCrashDescription);
    }

    /**
     * @return {@code true} if a crash description should be required.
     */
    public static boolean isAskForCrashDescription() {
        return ShakeState.isAskForCrashDescription();
    }

    /**
     * Returns the global report configuration of the Shake SDK.
     */
    public static ShakeGlobalReportConfiguration getReportConfiguration() {
        // Returns the configuration object held in ShakeState. show reads its screenshot flag at
        // call time, and ShakeSessionListener got this object during start.
        return ShakeState.getReportConfiguration();
    }

    /**
     * Overrides report data.
     *
     * @param shakeReportData {@link ShakeReportData}
     */
    public static void onPrepareData(ShakeReportData shakeReportData) {
        // Applies ShakeMetadata to the given report data; ShakeMetadata also supplies the metadata
        // for silentReport.
        ShakeMetadata.apply(shakeReportData);
    }

    /**
     * Sets custom metadata key-value pair.
     *
     * @param key   Metadata key.
     * @param value Metadata value.
     */
    public static void setMetadata(String key, String value) {
        // Custom metadata lives in ShakeMetadata, independent of start, and is read when a silent
        // report is sent.
        ShakeMetadata.put(key, value);
    }

    /**
     * Clears all existing metadata.
     */
    public static void clearMetadata() {
        ShakeMetadata.clear();
    }

    /**
     * Only start calls this, to store the default ShakeInfo.
     */
    private static void setShakeInfo(ShakeInfo shakeInfo) {
        ShakeState.setShakeInfo(shakeInfo);
    }

    /**
     * Starts the Shake SDK.
     *
     * @param activity     used for Shake SDK initialization
     * @param clientSecret Shake app client secret
     * @param clientId     Shake app client id
     */
    public static void start(Activity activity, String clientSecret, String clientId) {
        // Rejects a null activity before its application is resolved; all other checks are left to
        // the Application overload.
        if (activity == null) {
            Logger2.warn(TAG, "Shake not started. Activity is null.");
            return;
        }

        start(activity.getApplication(), clientSecret, clientId);
    }

    /**
     * Updates the userId for an already-{@link #registerUser(String) registered user}.
     *
     * @param userId user id
     */
    public static void updateUserId(String userId) {
        // Same disabled-then-lookup order as registerUser.
        if (ShakeState.isDisabled()) {
            return;
        }

        UserUseCaseExecutor userUseCaseExecutor = ServiceLocator.getUserUseCaseExecutor();
        if (userUseCaseExecutor == null) {
            Logger2.warn(TAG,
                    "Cannot update user id. Please start Shake SDK before usage.");
            return;
        }

        // The new id is wrapped in UpdateUserIdUseCase parameters; that use case was built with
        // the shared SyncUserUseCase.
        userUseCaseExecutor.updateUserId(new UpdateUserIdUseCase.UpdateUserIdParams(userId));
    }

    /**
     * Updates the metadata for an already-{@link #registerUser(String) registered user}.
     *
     * @param metadata user metadata
     */
    public static void updateUserMetadata(Map<String, String> metadata) {
        // Same disabled check as the other user updates.
        if (ShakeState.isDisabled()) {
            return;
        }

        UserUseCaseExecutor userUseCaseExecutor = ServiceLocator.getUserUseCaseExecutor();
        if (userUseCaseExecutor == null) {
            Logger2.warn(TAG,
                    "Cannot update user metadata. Please start Shake SDK before usage.");
            return;
        }

        // The map is wrapped in UpdateUserMetadataUseCase.Params as given.
        userUseCaseExecutor.updateUserMetadata(new UpdateUserMetadataUseCase.Params(metadata));
    }

    /**
     * Remove previously registered user.
     */
    public static void unregisterUser() {
        // Unlike the other user methods there is no disabled check, so unregistering runs whenever
        // the executor is registered.
        UserUseCaseExecutor userUseCaseExecutor = ServiceLocator.getUserUseCaseExecutor();
        if (userUseCaseExecutor == null) {
            Logger2.warn(TAG,
                    "Cannot unregister user. Please start Shake SDK before usage.");
            return;
        }

        userUseCaseExecutor.unregisterUser();
    }

    /**
     * Add one or more activities to the privacy registry.
     *
     * @param activities One or more Activities to add to the privacy registry.
     */
    public static void addPrivateView(Activity... activities) {
        // Same not-started guard as the View overload.
        PrivacyController privacyController = ServiceLocator.getPrivacyController();
        if (privacyController == null) {
            Logger2.warn(TAG, "Can not add private view. Please start Shake SDK before usage.");
            return;
        }

        // The varargs array must not be null and must not contain null activities, since each
        // element is dereferenced.
        for (Activity activity : activities) {
            Window window = activity.getWindow();
            // Activities without a window are skipped. Otherwise their decor view, the root of the
            // window's view tree, is stored in the activity registry.
            if (window != null) {
                privacyController.getActivityRegistry().add(window.getDecorView());
            }
        }
    }

    /**
     * Remove one or more activities from the privacy registry.
     *
     * @param activities One or more Activities to remove from the privacy registry.
     */
    public static void removePrivateView(Activity... activities) {
        // Same not-started guard as the View overload of removePrivateView.
        PrivacyController privacyController = ServiceLocator.getPrivacyController();
        if (privacyController == null) {
            Logger2.warn(TAG,
                    "Can not remove private view. Please start Shake SDK before usage.");
            return;
        }

        for (Activity activity : activities) {
            Window window = activity.getWindow();
            // The window is fetched again at removal time, so the decor view it returns now is the
            // one removed. Activities without a window are skipped.
            if (window != null) {
                privacyController.getActivityRegistry().remove(window.getDecorView());
            }
        }
    }

    /**
     * Use this method to present the new ticket screen of the Shake SDK.
     */
    public static void show() {
        // Shorthand for the NEW screen, with the same guards and screenshot choice as
        // show(ShakeScreen).
        Shake.show(ShakeScreen.NEW);
    }

    /**
     * Inserts a network request in the timeline.
     *
     * @param networkRequest Network request properties.
     */
    private static void insertNetworkRequest(NetworkRequest networkRequest) {
        // This private overload takes an already-built NetworkRequest.
        NetworkRequestRecorder networkRequestRecorder = ServiceLocator.getNetworkRequestRecorder();
        if (networkRequestRecorder == null) {
            Logger2.warn(TAG,
                    "Can not insert network request. Please start Shake SDK before usage.");
            return;
        }

        // Passes false where the public builder variant passes true to the same recorder method.
        networkRequestRecorder.record(networkRequest, false);
    }

    /**
     * Inserts a general event in the timeline.
     *
     * @param notificationEvent event to insert.
     */
    private static void insertNotificationEvent(NotificationEvent notificationEvent) {
        // This private overload takes an already-built event instead of a name and value.
        ShakeNotificationManager shakeNotificationManager = ServiceLocator.getShakeNotificationManager();
        if (shakeNotificationManager == null) {
            Logger2.warn(TAG,
                    "Can not insert notification event. Please start Shake SDK before usage.");
            return;
        }

        // addRawEvent is used here, while the public variant builds its own event and calls
        // addEvent.
        shakeNotificationManager.addRawEvent(notificationEvent);
    }
}
