package com.syvinor.shake.internal

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.syvinor.shake.ShakeGlobalReportConfiguration
import com.syvinor.shake.ShakeReportConfiguration
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.internal.domain.models.CustomField
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.crash.CrashThread
import com.syvinor.shake.internal.helpers.LifecycleAdapter
import com.syvinor.shake.internal.helpers.TaskExecutor
import com.syvinor.shake.internal.shake.recording.RecordingCleaner
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager
import com.syvinor.shake.internal.utils.Logger
import com.syvinor.shake.report.ReportType
import com.syvinor.shake.report.ShakeReportData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors

interface ReportSendListener {
    fun onSuccess(ticketId: String)
    fun onFailure()
}

/**
 * Sends reports: each is kept as pending (a JSON file) until the back-end takes it, its files
 * uploaded first. [start] sends again what an earlier run left pending.
 */
internal class ReportManager(private val application: Application) {
    private val executor = Executors.newSingleThreadExecutor()
    private val gson = Gson()

    fun sendReport(report: ShakeReport, listener: ReportSendListener?) {
        if (report.id == null) report.id = UUID.randomUUID().toString()
        val file = File(directory(), report.id + ".json")
        executor.execute {
            file.writeText(gson.toJson(report))
            updatePending()
            deliver(report, file, listener)
        }
    }

    fun getPendingReports(): List<ShakeReport> = pendingFiles().mapNotNull { read(it) }

    fun start() = executor.execute {
        pendingFiles().forEach { file -> read(file)?.let { deliver(it, file, null) } }
    }

    private fun deliver(report: ShakeReport, file: File, listener: ReportSendListener?) {
        try {
            val repository = ServiceLocator.get(TicketRepositoryImpl::class.java)
            val crash = report.isCrashReport
            report.files.clear()
            val paths = listOfNotNull(report.localScreenshot, report.localVideo) + report.localFiles.mapNotNull { it.path }
            for (path in paths.map(::File).filter { it.isFile }) {
                if (crash) {
                    check(repository.uploadCrashReport(path).execute())
                } else {
                    val response = repository.uploadFile(path).execute()
                    check(response)
                    response.body()?.let { report.files.add(it) }
                }
            }
            val response = repository.sendReport(report)?.execute()
                ?: throw Exception("Reports of type ${report.reportType} are not sent.")
            check(response)
            val body = response.body()?.string().orEmpty()
            val id = try {
                JsonParser.parseString(body).asJsonObject.get("id")?.asString
            } catch (e: Exception) {
                null
            }
            file.delete()
            updatePending()
            Logger.log("Report sent.")
            listener?.onSuccess(id.orEmpty())
        } catch (e: Exception) {
            Logger.error("Failed to send report.", e)
            listener?.onFailure()
        }
    }

    private fun check(response: retrofit2.Response<*>) {
        if (!response.isSuccessful) throw Exception("HTTP " + response.code())
    }

    private fun read(file: File) = try {
        gson.fromJson(file.readText(), ShakeReport::class.java)
    } catch (e: Exception) {
        null
    }

    private fun directory() = File(application.filesDir, "shake/pending").apply { mkdirs() }
    private fun pendingFiles() = directory().listFiles().orEmpty().filter { it.name.endsWith(".json") }
    private fun updatePending() = observables?.setPendingReports(pendingFiles().isNotEmpty())

    companion object {
        @JvmField
        var observables: ReportObservables? = null
    }
}

/** What one invocation of the SDK's screens works on. */
class InvocationData(
    var report: ShakeReport? = null,
    var screenshot: String? = null,
    var video: String? = null,
    var showDrawer: Boolean = false
) {
    var title: String? = null
    var description: String? = null
    private var details: String? = null
    private var attachments: List<Attachment> = emptyList()
    private var tagList: List<String> = emptyList()
    val tags: List<String> get() = tagList

    fun details() = details
    fun attachments() = attachments

    fun setDetails(details: String?) {
        this.details = details
    }

    fun setAttachments(attachments: List<Attachment>) {
        this.attachments = attachments
    }

    fun setTags(tags: List<String>) {
        tagList = tags
    }

    fun clear() {
        report = null
        screenshot = null
        video = null
        title = null
        description = null
    }

    /** Ends the invocation; what the form held stays only when [save]. */
    fun close(save: Boolean) {
        if (!save) clear()
    }
}

interface ScreenshotCapture {
    fun captureActivity(activity: Activity?): String?
}

/** Screenshots of the activity on screen, private views blacked out, kept as PNG files. */
class ShakeFlowController(
    private val runtimeInfo: ShakeRuntimeInfo,
    private val screenBlocker: ScreenBlocker
) : ScreenshotCapture {
    override fun captureActivity(activity: Activity?): String? {
        val root = activity?.window?.decorView ?: return null
        return try {
            val bitmap = capture(root) ?: return null
            val file = File(runtimeInfo.getFilesDirectory(), "screenshots/" + System.currentTimeMillis() + ".png")
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            file.path
        } catch (e: Exception) {
            Logger.error("Failed to capture the screen.", e)
            null
        }
    }

    fun capture(root: View): Bitmap? {
        if (root.width == 0 || root.height == 0) return null
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        screenBlocker.block(root, bitmap)
        return bitmap
    }
}

/** Sends a report built without the screens. */
internal class SilentReportSender(
    private val screenProvider: ScreenProvider,
    private val flags: FeatureFlagProvider,
    private val reportManager: ReportManager,
    private val router: ChatTicketRouter,
    private val generator: ShakeReportGenerator,
    private val screenRecordingManager: ScreenRecordingManager
) {
    private val scope = CoroutineScope(Dispatchers.IO)

    fun send(
        description: String?,
        data: ShakeReportData?,
        metadata: Map<String, String>?,
        configuration: ShakeReportConfiguration?
    ) {
        val config = configuration ?: ShakeReportConfiguration()
        scope.launch {
            val invocation = generator.buildShakeReport(
                config.includesScreenshotImage, false, true, data ?: ShakeReportDataUtils.empty(), ReportType.SILENT
            )
            val report = invocation.report ?: return@launch
            report.setCustomFields(listOf(CustomField("description", "Description", description)))
            report.metadata = metadata
            report.localScreenshot = invocation.screenshot
            if (!config.includesActivityHistoryData) report.activityHistory = null
            reportManager.sendReport(report, null)
        }
    }
}

/** Hands an invocation's report on; it learns the crash report submitter once that is built. */
internal class ChatTicketRouter(
    private val flags: FeatureFlagProvider,
    private val invocationData: InvocationData,
    private val sessionListener: ShakeSessionListener
) {
    private var reportSubmitter: ReportSubmitter? = null

    fun setReportSubmitter(submitter: ReportSubmitter) {
        reportSubmitter = submitter
    }
}

class ClockProvider {
    fun now() = System.currentTimeMillis()
}

/** Crashes of one place (exception class and top frame) share one cluster id. */
class EventIdProvider {
    fun clusterId(throwable: Throwable): String {
        val top = throwable.stackTrace.firstOrNull()
        return Integer.toHexString((throwable.javaClass.name + top?.className + top?.methodName).hashCode())
    }
}

class AppInfoProvider(private val application: Application)

/** The data a crash report takes: what the app prepared with onPrepareData. */
class ReportDataFactory(private val application: Application, private val clock: ClockProvider) {
    fun create(): ShakeReportData = ShakeMetadata.getReportData() ?: ShakeReportDataUtils.empty()
}

/** Keeps crash reports as files until a later start sends them. */
class CrashReportHandler(private val directory: File, private val executor: TaskExecutor) {
    private val gson = Gson()

    /** Written at once: the process is about to end. */
    fun save(report: ShakeReport) {
        directory.mkdirs()
        File(directory, "crash_" + System.currentTimeMillis() + ".json").writeText(gson.toJson(report))
    }

    fun pending(): List<Pair<File, ShakeReport>> = directory.listFiles().orEmpty().sorted().mapNotNull { file ->
        try {
            file to gson.fromJson(file.readText(), ShakeReport::class.java)
        } catch (e: Exception) {
            file.delete()
            null
        }
    }
}

/**
 * Sends the crash reports that an earlier run saved; when the app asks for a crash description,
 * the first one opens in the report screen instead.
 */
internal class ReportSubmitter(
    private val dataFactory: ReportDataFactory,
    private val recordingCleaner: RecordingCleaner,
    private val flags: FeatureFlagProvider,
    private val router: ChatTicketRouter,
    private val opener: ShakeReportOpener,
    private val populator: ReportPopulator
) : LifecycleAdapter() {
    fun submitPending() {
        if (ShakeState.isAskForCrashDescription()) return
        Executors.newSingleThreadExecutor().execute {
            for ((file, report) in handler()?.pending().orEmpty()) {
                file.delete()
                populator.populate(report, emptyList(), null)
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity !is com.syvinor.shake.ui.ShakeActivity && (ShakeState.isGrabbingScreenshot() || ShakeState.isRecordingVideo())) {
            activity.window.decorView.post { reopenForm(activity) }
            return
        }
        if (!ShakeState.isAskForCrashDescription()) return
        val (file, report) = handler()?.pending()?.firstOrNull() ?: return
        file.delete()
        opener.openReportScreen("", "", report)
    }

    private fun handler() = ServiceLocator.get(CrashReportHandler::class.java)

    /** Back from the form's screenshot or recording: the capture joins the form, which opens again. */
    private fun reopenForm(activity: Activity) {
        val data = ServiceLocator.invocationData() ?: return
        val screenshot = if (ShakeState.isGrabbingScreenshot()) {
            ServiceLocator.get(ShakeFlowController::class.java)?.captureActivity(activity)
        } else {
            null
        }
        ShakeState.setGrabbingScreenshot(false)
        ShakeState.setRecordingVideo(false)
        opener.openReportScreen(screenshot ?: data.screenshot.orEmpty(), data.video.orEmpty(), data.report ?: ShakeReport())
    }
}

/**
 * Catches the app's uncaught exceptions: the crash report is saved and the previous handler
 * runs. [reportError] sends a non-fatal report at once.
 */
internal class CrashReporter(
    private val application: Application,
    private val screenProvider: ScreenProvider,
    private val flags: FeatureFlagProvider,
    private val touchTracker: TouchTracker,
    private val screenshotCapture: ShakeFlowController,
    private val reportBuilder: ReportBuilder,
    private val reportManager: ReportManager,
    private val eventIdProvider: EventIdProvider,
    private val appInfoProvider: AppInfoProvider,
    private val reportDataFactory: ReportDataFactory,
    private val reportSubmitter: ReportSubmitter,
    private val screenRecordingManager: ScreenRecordingManager
) : Thread.UncaughtExceptionHandler {
    private var previous: Thread.UncaughtExceptionHandler? = null

    fun init() {
        previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    fun start() {
        application.registerActivityLifecycleCallbacks(reportSubmitter)
        reportSubmitter.submitPending()
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            if (ShakeState.isCrashReportingEnabled()) {
                val report = build(throwable, ReportType.CRASH, null)
                ServiceLocator.get(CrashReportHandler::class.java)?.save(report)
            }
        } catch (e: Throwable) {
            Logger.error("Failed to save the crash report.", e)
        }
        previous?.uncaughtException(thread, throwable)
    }

    fun reportError(throwable: Throwable, message: String?) {
        Executors.newSingleThreadExecutor().execute {
            reportManager.sendReport(build(throwable, ReportType.NON_FATAL, message), null)
        }
    }

    @Synchronized
    private fun build(throwable: Throwable, type: ReportType, message: String?): ShakeReport {
        val crashed = Thread.currentThread()
        val threads = Thread.getAllStackTraces().map { (thread, stack) ->
            val trace = if (thread == crashed) throwable.stackTraceToString() else stack.joinToString("\n") { "\tat $it" }
            CrashThread(thread.name, thread == crashed, trace)
        }
        val report = reportBuilder.withReportType(type)
            .withReportData(reportDataFactory.create())
            .withThreads(threads)
            .withClusterId(eventIdProvider.clusterId(throwable))
            .buildReport()
        report.stackTrace = throwable.stackTraceToString()
        report.userReported = false
        if (message != null) report.setCustomFields(listOf(CustomField("title", "Title", message)))
        return report
    }
}

/** Tells ShakeState whether the SDK's screen is the one on top. */
internal class ActivityVisibilityTracker(
    private val application: Application,
    private val router: ChatTicketRouter
) : LifecycleAdapter() {
    fun start() = application.registerActivityLifecycleCallbacks(this)

    override fun onActivityResumed(activity: Activity) {
        if (activity.javaClass.name == SCREEN) ShakeState.setActive(true)
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity.javaClass.name == SCREEN) ShakeState.setActive(false)
    }

    private companion object {
        const val SCREEN = "com.syvinor.shake.ui.ShakeActivity"
    }
}

/** Opens the new-ticket screen when the device is shaken. */
internal class ShakeSessionListener(
    application: Application,
    private val screenProvider: ScreenProvider,
    private val flags: FeatureFlagProvider,
    private val screenRecordingManager: ScreenRecordingManager,
    private val opener: ShakeReportOpener,
    private val configuration: ShakeGlobalReportConfiguration
) : ShakeDetector.ShakeListener {
    private val detector = ShakeDetector(this)

    init {
        if (configuration.isInvokeShakeOnShakeDeviceEvent) {
            detector.setSensitivity(configuration.shakingThreshold.toDouble())
            detector.start(SensorProvider(application).getSensorHost())
        }
    }

    override fun onShake() {
        if (!ShakeState.isFeedbackEnabled() || ShakeState.isScreenVisible() || ShakeState.isScreenTransitioning()) return
        ShakeState.isHandlingShake = true
        opener.openNewTicketScreen(configuration.isScreenshotIncluded, flags.isRecordingEnabled(), true)
    }

    fun onShakeClosed() {
        ShakeState.isHandlingShake = false
    }
}

// Registered only.
internal class ShakeEventListener(
    private val flags: FeatureFlagProvider,
    private val userRepository: UserRepository,
    private val opener: ShakeReportOpener
)
