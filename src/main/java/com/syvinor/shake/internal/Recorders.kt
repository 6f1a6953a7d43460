package com.syvinor.shake.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.syvinor.shake.LogLevel
import com.syvinor.shake.internal.domain.models.ActivityEvent
import com.syvinor.shake.internal.domain.models.ActivityHistory
import com.syvinor.shake.internal.domain.models.LogEvent
import com.syvinor.shake.internal.domain.models.NetworkRequest
import com.syvinor.shake.internal.domain.models.SystemEvent
import com.syvinor.shake.internal.domain.models.TouchEvent
import com.syvinor.shake.internal.domain.models.deviceinfo.DeviceInfo
import com.syvinor.shake.internal.helpers.AppStateListener
import com.syvinor.shake.internal.helpers.BackgroundObserver
import com.syvinor.shake.internal.helpers.LifecycleAdapter
import com.syvinor.shake.internal.shake.notification.ShakeNotificationManager
import com.syvinor.shake.internal.utils.Logger
import com.syvinor.shake.internal.utils.now
import com.syvinor.shake.privacy.NetworkRequestsFilter
import com.syvinor.shake.privacy.NotificationEventsFilter
import com.syvinor.shake.report.ShakeFile
import java.io.File
import java.lang.ref.WeakReference
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors

interface FeatureFlagProvider {
    fun isShakeEnabled(): Boolean
    fun isRecordingEnabled(): Boolean
    fun isHidden(): Boolean
    fun isDebug(): Boolean
    fun isActivityHistoryEnabled(): Boolean
}

/** The SDK's switches, read from ShakeState when asked. Screen recording has no recorder here. */
class EventRecorder : FeatureFlagProvider {
    override fun isShakeEnabled() = ShakeState.isFeedbackEnabled()
    override fun isRecordingEnabled() = false
    override fun isHidden() = false
    override fun isDebug() = false
    override fun isActivityHistoryEnabled() = true
}

/** Views whose content stays out of screenshots and touch records. */
class ViewRegistry {
    private val views = Collections.newSetFromMap(WeakHashMap<View, Boolean>())

    @Synchronized
    fun add(vararg added: View) {
        views.addAll(added)
    }

    @Synchronized
    fun remove(vararg removed: View) {
        views.removeAll(removed.toSet())
    }

    @Synchronized
    fun clear() = views.clear()

    @Synchronized
    fun all(): List<View> = views.toList()
}

class PrivacyFilters {
    var networkRequestsFilter: NetworkRequestsFilter? = null
    var notificationEventsFilter: NotificationEventsFilter? = null
}

class PrivacyController {
    private val viewRegistry = ViewRegistry()
    private val activityRegistry = ViewRegistry()
    private val filters = PrivacyFilters()

    fun getViewRegistry() = viewRegistry
    fun getActivityRegistry() = activityRegistry
    fun getFilters() = filters

    /** The view, or a window it stands in, is private. */
    fun isPrivate(view: View): Boolean {
        val private = viewRegistry.all() + activityRegistry.all()
        var current: View? = view
        while (current != null) {
            if (current in private) return true
            current = current.parent as? View
        }
        return false
    }
}

/** Device state that goes with a report. */
open class BlackBoxRecorder {
    open fun getBlackBox(): Map<String, Any?>? = null
}

/** The black box as the device stands when a report is built. */
class NetworkMonitor(application: Application, private val flags: FeatureFlagProvider) : BlackBoxRecorder() {
    private val deviceInfo = DeviceInfo(application)

    /** Nothing is sampled ahead: the state is read when a report asks for it. */
    fun start() {}

    override fun getBlackBox(): Map<String, Any?> = mapOf(
        "networkType" to deviceInfo.getNetworkType(),
        "batteryLevel" to deviceInfo.getBatteryLevel(),
        "usedMemory" to deviceInfo.getUsedMemory(),
        "orientation" to deviceInfo.getOrientation()
    )
}

interface LocalFilesCollector {
    fun mapLocalFiles(files: List<ShakeFile>): MutableList<ShakeFile>
}

/** Keeps the app's attached files that exist. */
class GestureTracker : LocalFilesCollector {
    override fun mapLocalFiles(files: List<ShakeFile>) =
        files.filter { it.path != null && File(it.path!!).isFile }.toMutableList()
}

/** Records taps: the view's class and its id or text; a private view's text is masked. */
internal class TouchTracker(
    private val db: DbRepository,
    private val flags: FeatureFlagProvider,
    private val privacy: PrivacyController
) {
    private val executor = Executors.newSingleThreadExecutor()

    @Volatile
    private var lastTouch: TouchEvent? = null

    fun trackTouch(event: MotionEvent, activity: Activity) {
        if (event.actionMasked != MotionEvent.ACTION_UP || !flags.isActivityHistoryEnabled()) return
        val root = activity.window?.decorView ?: return
        val view = findTouched(root, event.rawX.toInt(), event.rawY.toInt()) ?: root
        val touch = TouchEvent(view.javaClass.simpleName, describe(view), propertyType(view), "tap", now())
        lastTouch = touch
        executor.execute { db.insertTouchEvent(touch) }
    }

    fun getReportTouchEvent() = lastTouch
    fun getCrashTouchEvent() = lastTouch

    /** Forgets the last touch, so the next report doesn't take an old one. */
    fun stopTracking() {
        lastTouch = null
    }

    fun events() = db.getTouchEvents()

    private fun describe(view: View): String? = when {
        privacy.isPrivate(view) -> "***"
        view is TextView && !view.text.isNullOrEmpty() -> view.text.toString()
        view.id != View.NO_ID -> try {
            view.resources.getResourceEntryName(view.id)
        } catch (e: Exception) {
            view.id.toString()
        }
        else -> null
    }

    private fun propertyType(view: View) = when {
        !privacy.isPrivate(view) && view is TextView && !view.text.isNullOrEmpty() -> TouchEvent.PropertyType.TEXT
        view.id != View.NO_ID -> TouchEvent.PropertyType.ID
        else -> TouchEvent.PropertyType.CLASS
    }

    private fun findTouched(view: View, x: Int, y: Int): View? {
        if (view.visibility != View.VISIBLE) return null
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect) || !rect.contains(x, y)) return null
        if (view is ViewGroup) {
            for (i in view.childCount - 1 downTo 0) {
                findTouched(view.getChildAt(i), x, y)?.let { return it }
            }
        }
        return view
    }
}

/** Feeds each activity's touches to the tracker, through its window's callback. */
internal class TouchOverlay(private val application: Application, private val touchTracker: TouchTracker) :
    LifecycleAdapter() {
    private val wrapped = Collections.newSetFromMap(WeakHashMap<Window, Boolean>())

    fun start() = application.registerActivityLifecycleCallbacks(this)

    override fun onActivityResumed(activity: Activity) {
        val window = activity.window ?: return
        if (!wrapped.add(window)) return
        val callback = window.callback ?: return
        window.callback = Proxy.newProxyInstance(
            Window.Callback::class.java.classLoader, arrayOf(Window.Callback::class.java)
        ) { _, method, args ->
            if (method.name == "dispatchTouchEvent") touchTracker.trackTouch(args[0] as MotionEvent, activity)
            method.invoke(callback, *(args ?: emptyArray()))
        } as Window.Callback
    }
}

class NetworkTypeProvider {
    fun get(context: Context) = DeviceInfo(context).getNetworkType()
}

/** Records network requests in the timeline, through the app's filter when asked. */
internal class NetworkRequestRecorder(
    private val db: DbRepository,
    private val flags: FeatureFlagProvider,
    private val privacy: PrivacyController,
    private val networkTypeProvider: NetworkTypeProvider,
    private val blackBox: BlackBoxRecorder
) {
    private val executor = Executors.newSingleThreadExecutor()

    fun record(connection: HttpURLConnection, method: String, path: String) {
        executor.execute {
            val request = NetworkRequest(method = method, url = path, timestamp = now())
            try {
                request.statusCode = connection.responseCode.toString()
                request.requestHeaders = connection.requestProperties.mapValues { it.value.joinToString(",") }
            } catch (e: Exception) {
                Logger.error("Failed to read the connection.", e)
            }
            store(request, true)
        }
    }

    fun record(request: NetworkRequest, filtered: Boolean) {
        executor.execute { store(request, filtered) }
    }

    fun events() = db.getNetworkRequests()

    private fun store(request: NetworkRequest, filtered: Boolean) {
        if (!flags.isActivityHistoryEnabled()) return
        val filter = privacy.getFilters().networkRequestsFilter
        db.insertNetworkRequest((if (filtered && filter != null) filter.filter(request) else request) ?: return)
    }
}

/** The time stamp of recorded events. */
class NotificationEventSink {
    fun timestamp() = now()
}

internal class LogRecorder(
    private val db: DbRepository,
    private val sink: NotificationEventSink,
    private val flags: FeatureFlagProvider,
    private val executor: Executor
) {
    fun addLogEvent(level: LogLevel, message: String) {
        if (!flags.isActivityHistoryEnabled()) return
        val event = LogEvent(message, level.name, sink.timestamp())
        executor.execute { db.insertLogEvent(event) }
    }

    fun events() = db.getLogEvents()
}

/** The console log's rows; the app's log output is not read from here. */
internal class ConsoleLogCollector(private val db: DbRepository) {
    fun events() = db.getConsoleLogEvents()
}

/** Records the app's moves to the foreground and background as system events. */
internal class ChatPoller(
    private val flags: FeatureFlagProvider,
    private val db: DbRepository,
    private val executor: Executor
) : AppStateListener {
    fun start() = record("launched")

    override fun onAppForeground() = record("foreground")
    override fun onAppBackground() = record("background")

    fun events() = db.getSystemEvents()

    private fun record(state: String) {
        if (!flags.isActivityHistoryEnabled()) return
        val event = SystemEvent(state, now())
        executor.execute { db.insertSystemEvent(event) }
    }
}

internal class ChatNotificationScheduler(private val chatPoller: ChatPoller, private val observer: BackgroundObserver) {
    fun start() = observer.addListener(chatPoller)
}

internal class ShakeActivityTracker(private val db: DbRepository, private val flags: FeatureFlagProvider) {
    private val executor = Executors.newSingleThreadExecutor()

    fun insertActivityEvent(activity: Activity, method: String) {
        if (!flags.isActivityHistoryEnabled()) return
        val event = ActivityEvent(activity.javaClass.simpleName, method, now())
        executor.execute { db.insertActivityEvent(event) }
    }

    fun events() = db.getActivityEvents()
}

/** Records each activity's lifecycle steps. */
internal class ForegroundTracker(private val application: Application, private val tracker: ShakeActivityTracker) :
    LifecycleAdapter() {
    fun start() = application.registerActivityLifecycleCallbacks(this)

    override fun onActivityStarted(activity: Activity) = tracker.insertActivityEvent(activity, "onStart")
    override fun onActivityResumed(activity: Activity) = tracker.insertActivityEvent(activity, "onResume")
    override fun onActivityPaused(activity: Activity) = tracker.insertActivityEvent(activity, "onPause")
    override fun onActivityStopped(activity: Activity) = tracker.insertActivityEvent(activity, "onStop")
}

/** The activity on screen. */
class ScreenProvider {
    var currentActivity: WeakReference<Activity>? = null

    fun getCurrentView(): String = currentActivity?.get()?.javaClass?.simpleName ?: ""
}

class ActivityTracker(private val application: Application, private val screenProvider: ScreenProvider) :
    LifecycleAdapter() {
    fun start() = application.registerActivityLifecycleCallbacks(this)

    override fun onActivityStarted(activity: Activity) = onActivityResumed(activity)

    override fun onActivityResumed(activity: Activity) {
        screenProvider.currentActivity = WeakReference(activity)
    }
}

/** Paints private views black on a screenshot of [root]. */
class ScreenBlocker(private val context: Context, private val privacy: PrivacyController) {
    fun block(root: View, bitmap: Bitmap) {
        val origin = IntArray(2).also { root.getLocationInWindow(it) }
        val private = privacy.getViewRegistry().all() + privacy.getActivityRegistry().all()
        for (view in private) {
            if (view.rootView != root.rootView || !view.isShown) continue
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            val left = (at[0] - origin[0]).coerceIn(0, bitmap.width)
            val top = (at[1] - origin[1]).coerceIn(0, bitmap.height)
            val right = (left + view.width).coerceAtMost(bitmap.width)
            val bottom = (top + view.height).coerceAtMost(bitmap.height)
            if (right <= left || bottom <= top) continue
            val width = right - left
            val black = IntArray(width) { Color.BLACK }
            for (y in top until bottom) bitmap.setPixels(black, 0, width, left, y, width, 1)
        }
    }
}

interface ActivityHistoryProvider {
    fun getActivityHistory(): ActivityHistory
}

/** Reads the timeline that each recorder stored. */
internal class ReportDeliveryHub(
    private val chatPoller: ChatPoller,
    private val touchTracker: TouchTracker,
    private val networkRequestRecorder: NetworkRequestRecorder,
    private val shakeActivityTracker: ShakeActivityTracker,
    private val logRecorder: LogRecorder,
    private val consoleLogCollector: ConsoleLogCollector,
    private val shakeNotificationManager: ShakeNotificationManager,
    private val flags: FeatureFlagProvider
) : ActivityHistoryProvider {
    override fun getActivityHistory() = ActivityHistory(
        touchTracker.events().toMutableList(),
        chatPoller.events(),
        networkRequestRecorder.events(),
        shakeActivityTracker.events(),
        logRecorder.events(),
        consoleLogCollector.events(),
        shakeNotificationManager.events()
    )
}
