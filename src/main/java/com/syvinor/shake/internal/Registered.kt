package com.syvinor.shake.internal

import android.app.Application
import com.syvinor.shake.internal.domain.models.deviceinfo.DeviceInfo
import com.syvinor.shake.internal.domain.models.deviceinfo.NetworkType
import com.syvinor.shake.internal.helpers.TaskExecutor

// Components that Shake.start builds and registers and that nothing in the SDK reads back.
class DeviceInfoCollector(private val application: Application, private val deviceInfo: DeviceInfo)
class AppSessionTracker
class AppIdleTracker
class SessionStore
class NetworkLogger
class SystemEventTracker(private val application: Application)
class AppStartupReceiver(private val application: Application)
class SdkLogger(private val application: Application, private val runtimeInfo: ShakeRuntimeInfo)
class FileCleanupHandler(private val executor: TaskExecutor)

class AppLifecycleTracker(private val application: Application, private val collector: DeviceInfoCollector) {
    /** Device facts are read when a report is built; there is nothing to follow ahead. */
    fun start() {}
}

/** The label of a cellular network type, null for any other. */
class NetworkTypeMapper(private val application: Application) {
    fun map(networkType: String?): String? = if (networkType == NetworkType.CELLULAR.value) "Cellular" else null
}
