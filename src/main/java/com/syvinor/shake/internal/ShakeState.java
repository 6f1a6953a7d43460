package com.syvinor.shake.internal;

import android.app.Application;
import android.content.Context;

import com.syvinor.shake.ShakeGlobalReportConfiguration;
import com.syvinor.shake.ShakeInfo;
import com.syvinor.shake.chat.UnreadChatMessagesListener;

/**
 * The SDK's state, shared by its parts: Java reads it through the static methods, Kotlin also
 * through the public fields (isClosing, isOpening, isHandlingShake, context, configuration).
 */
public final class ShakeState {
    public static boolean isClosing;
    public static boolean isOpening;
    public static boolean isHandlingShake;
    public static Context context;
    public static ShakeGlobalReportConfiguration configuration = new ShakeGlobalReportConfiguration();

    private static boolean started;
    private static boolean archived;
    private static boolean registered;
    private static boolean feedbackEnabled = true;
    private static boolean crashReportingEnabled = true;
    private static boolean askForCrashDescription;
    private static boolean showIntroMessage = true;
    private static boolean active;
    private static boolean grabbingScreenshot;
    private static boolean recordingVideo;
    private static String packageName;
    private static String clientId;
    private static String clientSecret;
    private static String accessToken;
    private static long accessTokenTime;
    private static int accessTokenExpiresIn;
    private static ShakeInfo shakeInfo;
    private static UnreadChatMessagesListener unreadChatMessagesListener;
    private static String activeTicket;

    private ShakeState() {
    }

    public static boolean isStarted() { return started; }
    public static void setStarted(boolean value) { started = value; }
    public static boolean isArchived() { return archived; }
    public static void setArchived(boolean value) { archived = value; }

    /** An archived app sends no user data. */
    public static boolean isDisabled() { return archived; }

    public static boolean isAppRegistered() { return registered; }
    public static void setAppRegistered(boolean value) { registered = value; }
    public static boolean isFeedbackEnabled() { return feedbackEnabled; }
    public static void setUserFeedbackEnabled(boolean value) { feedbackEnabled = value; }
    public static boolean isCrashReportingEnabled() { return crashReportingEnabled; }
    public static void setCrashReportingEnabled(boolean value) { crashReportingEnabled = value; }
    public static boolean isAskForCrashDescription() { return askForCrashDescription; }
    public static void setAskForCrashDescription(boolean value) { askForCrashDescription = value; }
    public static boolean isShowIntroMessage() { return showIntroMessage; }
    public static void setShowIntroMessage(boolean value) { showIntroMessage = value; }
    public static boolean isScreenVisible() { return active; }
    public static void setActive(boolean value) { active = value; }
    public static boolean isScreenTransitioning() { return isOpening || isHandlingShake; }
    public static boolean isGrabbingScreenshot() { return grabbingScreenshot; }
    public static void setGrabbingScreenshot(boolean value) { grabbingScreenshot = value; }
    public static boolean isRecordingVideo() { return recordingVideo; }
    public static void setRecordingVideo(boolean value) { recordingVideo = value; }

    public static void setApplication(Application application) { context = application; }
    public static Context getContext() { return context; }
    public static void setPackageName(String value) { packageName = value; }

    /** The app's package name, the bundle id in the back-end's paths. */
    public static String bundleId() { return packageName; }
    public static String getAppId() { return packageName; }

    public static String clientId() { return clientId; }
    public static void setClientId(String value) { clientId = value; }
    public static String clientSecret() { return clientSecret; }
    public static void setClientSecret(String value) { clientSecret = value; }

    public static String getAccessToken() { return accessToken; }
    public static void setAccessToken(String value) { accessToken = value; }
    public static void setAccessTokenTime(long value) { accessTokenTime = value; }
    public static void setAccessTokenExpiresIn(int value) { accessTokenExpiresIn = value; }

    /** A token is held and its lifetime (seconds) has not run out. */
    public static boolean isAuthenticated() {
        return accessToken != null
                && System.currentTimeMillis() < accessTokenTime + accessTokenExpiresIn * 1000L;
    }

    public static ShakeInfo getShakeInfo() { return shakeInfo; }
    public static void setShakeInfo(ShakeInfo value) { shakeInfo = value; }

    public static ShakeGlobalReportConfiguration getReportConfiguration() { return configuration; }

    public static UnreadChatMessagesListener getUnreadChatMessagesListener() { return unreadChatMessagesListener; }
    public static void setUnreadChatMessagesListener(UnreadChatMessagesListener value) { unreadChatMessagesListener = value; }
    public static String openedChatId() { return activeTicket; }
    public static void setActiveTicket(String value) { activeTicket = value; }
}
