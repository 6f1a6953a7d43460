package com.syvinor.shake.internal.shake.recording

// Stand-in: screen recording needs the device's MediaProjection and the user's consent, which the
// SDK has not here. The manager never records; whoever waits for a recording gets an empty path
// at once.

import android.app.Activity
import android.app.Application
import com.syvinor.shake.internal.FeatureFlagProvider
import com.syvinor.shake.internal.helpers.BackgroundObserver
import com.syvinor.shake.internal.helpers.LifecycleAdapter
import com.syvinor.shake.internal.utils.Logger
import java.io.File

interface ScreenRecordingListener {
    fun onRecordingFinished(path: String)
}

class RecordingStore(val directory: File)

class RecordingCleaner(private val store: RecordingStore)

class ScreenRecordingManager(
    private val application: Application,
    private val flags: FeatureFlagProvider,
    private val cacheStore: RecordingStore,
    private val filesStore: RecordingStore
) {
    fun startRecording() {
        Logger.log("Screen recording is not available.")
    }

    fun resetRecording() {}

    fun addListener(listener: ScreenRecordingListener) = listener.onRecordingFinished("")

    fun setRecordingListener(listener: ScreenRecordingListener?) {}
}

class ScreenRecordingStarter(
    private val application: Application,
    private val manager: ScreenRecordingManager,
    private val flags: FeatureFlagProvider,
    private val observer: BackgroundObserver
) : LifecycleAdapter() {
    fun start() {}
}
