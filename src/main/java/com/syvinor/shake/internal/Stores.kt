package com.syvinor.shake.internal

import android.content.Context
import com.google.gson.Gson
import com.syvinor.shake.internal.utils.PreferenceUtils
import com.syvinor.shake.report.ShakeReportData
import kotlinx.coroutines.flow.MutableStateFlow
import java.io.File

/** Where crash reports are kept until they are sent. */
object ShakeFiles {
    @JvmStatic
    fun getDirectory(context: Context): File = File(context.filesDir, "shake/crashes").apply { mkdirs() }
}

/** The SDK's folders for recordings and screenshots. */
class ShakeRuntimeInfo(private val context: Context) {
    fun init() {
        getFilesDirectory().mkdirs()
        getCacheDirectory().mkdirs()
    }

    fun getFilesDirectory() = File(context.filesDir, "shake")
    fun getCacheDirectory() = File(context.cacheDir, "shake")
}

/** Shared by the mappers; they keep no state in it yet. */
class ShakeDataStore

class JsonSerializer {
    private val gson = Gson()
    fun toJson(value: Any?): String = gson.toJson(value)
}

/** A flag kept in the SDK's preferences under [key]. */
open class PreferenceFlag(private val context: Context, private val key: String) : Storage<Boolean> {
    override fun get() = PreferenceUtils.getBoolean(context, key)
    override fun set(value: Boolean) = PreferenceUtils.putBoolean(context, key, value)
}

/** Whether the back-end knows the app ("app_is_registered", read by Shake.start). */
class ShakeStorage(context: Context) : PreferenceFlag(context, "app_is_registered")

/** Whether the back-end archived the app ("is_archived", read by Shake.start). */
class ImageStore(context: Context) : PreferenceFlag(context, "is_archived")

class FirebaseTokenStorage(private val context: Context) {
    fun getToken(): String? = PreferenceUtils.getString(context, "push_token").ifEmpty { null }
    fun putToken(token: String?) = PreferenceUtils.putString(context, "push_token", token)
}

/** The ids of chat messages already shown as notifications. */
class ChatMessageStore(private val context: Context) {
    fun isNotified(id: String) = id in ids()
    fun setNotified(id: String) = PreferenceUtils.putString(context, KEY, (ids() + id).joinToString(","))
    fun clear() = PreferenceUtils.putString(context, KEY, "")
    private fun ids() = PreferenceUtils.getString(context, KEY).split(",").filter { it.isNotEmpty() }

    private companion object {
        const val KEY = "notified_chat_messages"
    }
}

/** Files downloaded for the chat. */
class ChatFileStore(private val context: Context) {
    fun clear() {
        File(context.cacheDir, "shake/chat").deleteRecursively()
    }
}

/** Metadata set by the app, copied into each report; usable before start. */
object ShakeMetadata {
    private val metadata = LinkedHashMap<String, String>()
    private var reportData: ShakeReportData? = null

    @JvmStatic
    @Synchronized
    fun put(key: String, value: String) {
        metadata[key] = value
    }

    @JvmStatic
    @Synchronized
    fun clear() = metadata.clear()

    @JvmStatic
    @Synchronized
    fun getMetadata(): Map<String, String> = HashMap(metadata)

    /** The data the app prepares for reports sent from the screens. */
    @JvmStatic
    fun apply(data: ShakeReportData?) {
        reportData = data
    }

    @JvmStatic
    fun getReportData() = reportData
}

/** Tells whether reports wait to be sent. */
class ReportObservables {
    private val pending = MutableStateFlow(false)
    fun hasPendingReports() = pending
    fun setPendingReports(value: Boolean) {
        pending.value = value
    }
}
