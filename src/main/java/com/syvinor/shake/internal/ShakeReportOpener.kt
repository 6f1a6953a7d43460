/*
 * Opens the support activity in one of several modes. Each entry point first cancels pending
 * authentication, then checks the feature flag, then tears down the current shake session. It then
 * fills the shared invocationData with a screenshot, a video and a report, or clears them. The
 * chat and new-ticket entries run on an IO coroutine because they query registration or build a
 * report, and they switch to Main for closeShake and openScreen. openScreen resolves a context and
 * starts the activity with the screen code and ticket id as extras.
 */
package com.syvinor.shake.internal

import android.app.Application
import android.content.Context
import android.content.Intent
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager
import com.syvinor.shake.internal.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Routes every open request through the same cancel, flag-check, close and populate sequence
 * before launching the activity.
 */
internal class ShakeReportOpener(
    private val screenProvider: ScreenProvider,
    private val featureFlagProvider: FeatureFlagProvider,
    private val touchTracker: TouchTracker,
    private val screenRecordingManager: ScreenRecordingManager,
    private val invocationData: InvocationData,
    private val reportGenerator: ShakeReportGenerator,
    private val authenticateUseCase: AuthenticateUseCase,
    private val userRepository: UserRepository,
) {
    /**
     * Background scope for the entry points that query registration or build a report; each launch
     * switches to Main for the UI steps.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Notified from closeShake whenever a session is torn down before a new screen opens.
     */
    var listener: ShakeSessionListener? = null

    /**
     * Runs entirely on the caller's thread and nulls all three invocationData fields so no
     * attachments from an earlier report carry over.
     */
    fun openHomeScreen() {
        authenticateUseCase.cancel()
        if (!featureFlagProvider.isShakeEnabled()) {
            return
        }
        closeShake()
        invocationData.video = null
        invocationData.screenshot = null
        invocationData.report = null
        openScreen(0)
    }

    fun openChatScreen(ticketId: String) {
        scope.launch {
            // Registration is checked before cancel and the flag test; an unregistered user is
            // redirected to openHomeScreen, which repeats those steps itself on Main.
            if (!userRepository.isRegistered()) {
                withContext(Dispatchers.Main) {
                    openHomeScreen()
                }
                return@launch
            }
            authenticateUseCase.cancel()
            if (!featureFlagProvider.isShakeEnabled()) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                closeShake()
            }
            invocationData.video = null
            invocationData.screenshot = null
            invocationData.report = null
            withContext(Dispatchers.Main) {
                openScreen(3, ticketId)
            }
        }
    }

    /**
     * Stores the supplied attachments unchanged instead of generating new ones.
     */
    fun openReportScreen(screenshot: String, video: String, report: ShakeReport) {
        authenticateUseCase.cancel()
        if (!featureFlagProvider.isShakeEnabled()) {
            return
        }
        closeShake()
        invocationData.video = video
        invocationData.screenshot = screenshot
        invocationData.report = report
        openScreen(1)
    }

    fun openNewChatScreen() {
        scope.launch {
            if (!userRepository.isRegistered()) {
                withContext(Dispatchers.Main) {
                    openHomeScreen()
                }
                return@launch
            }
            authenticateUseCase.cancel()
            if (!featureFlagProvider.isShakeEnabled()) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                closeShake()
            }
            // A new chat always requests a screenshot and logs, but video only when recording is
            // enabled.
            val withVideo = featureFlagProvider.isRecordingEnabled()
            val invocation = reportGenerator.buildShakeReport(true, withVideo, true)
            invocationData.video = invocation.video
            invocationData.screenshot = invocation.screenshot
            invocationData.report = invocation.report
            withContext(Dispatchers.Main) {
                openScreen(99)
            }
        }
    }

    fun openNewTicketScreen(
        withScreenshot: Boolean,
        withVideo: Boolean,
        withLogs: Boolean,
    ) {
        scope.launch {
            authenticateUseCase.cancel()
            if (!featureFlagProvider.isShakeEnabled()) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                // Passing false keeps the recording listener attached while buildShakeReport runs
                // below; the other entry points detach it.
                closeShake(false)
            }
            val invocation = reportGenerator.buildShakeReport(withScreenshot, withVideo, withLogs)
            invocationData.video = invocation.video
            invocationData.screenshot = invocation.screenshot
            invocationData.report = invocation.report
            withContext(Dispatchers.Main) {
                openScreen(1)
            }
        }
    }

    private fun closeShake(shouldStopRecording: Boolean = true) {
        // Only isClosing is set here; openScreen later clears isHandlingShake and isOpening but
        // leaves isClosing untouched.
        ShakeState.isClosing = true

        listener?.onShakeClosed()

        touchTracker.stopTracking()
        if (shouldStopRecording) {
            screenRecordingManager.setRecordingListener(null)
        }
    }

    /**
     * The screen code and ticketId are forwarded verbatim as the shakeScreen and ticketId extras.
     */
    private fun openScreen(screen: Int, ticketId: String = "") {
        Logger.log("Opening Shake.")

        // Get context, falling back to the stored one when no activity is available
        val reference = screenProvider.currentActivity
        var context: Context?
        context = if (reference != null) {
            reference.get()
        } else {
            null
        }
        // Falls back to the stored context when there is no activity reference or the reference
        // has been cleared.
        if (context == null) {
            context = ShakeState.context
        }

        // If neither source yields a context, nothing is launched and nothing beyond the first log
        // line is written.
        if (context != null) {
            Logger.log("Context found.")
            val intent = Intent().setClassName(context, "com.syvinor.shake.ui.ShakeActivity")
            intent.putExtra("shakeScreen", screen)
            intent.putExtra("ticketId", ticketId)

            // Starting an activity from an application context needs a new task
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // The open callback fires only when both the hidden and debug flags are off.
            if (!featureFlagProvider.isHidden() && !featureFlagProvider.isDebug()) {
                ShakeState.configuration?.shakeOpenListener?.onShakeOpen()
            }

            // The state flags are reset before startActivity, so they are already cleared even if
            // the launch itself throws.
            ShakeState.isHandlingShake = false
            ShakeState.isOpening = false

            context.startActivity(intent)
        }
    }
}
