package com.syvinor.shake.internal.utils

import android.content.Context
import android.content.pm.PackageManager
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

private const val TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

private fun formatter() = SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

/** The current time as a timestamp that sorts as text. */
fun now(): String = format(System.currentTimeMillis())

fun format(millis: Long): String = formatter().format(Date(millis))

/** A timestamp back to milliseconds; 0 when it can't be read. */
fun String.parseToLong(): Long = try {
    formatter().parse(this)?.time ?: 0L
} catch (e: Exception) {
    0L
}

object DateUtils {
    @JvmStatic
    fun getCurrentTimestamp(): String = now()

    /** The current time for file names. */
    @JvmStatic
    fun timestamp(): String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
}

object PreferenceUtils {
    private fun prefs(context: Context) = context.getSharedPreferences("shake_sdk", Context.MODE_PRIVATE)

    @JvmStatic
    fun getBoolean(context: Context, key: String): Boolean = prefs(context).getBoolean(key, false)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) = prefs(context).edit().putBoolean(key, value).apply()

    /** "" when the key holds nothing. */
    @JvmStatic
    fun getString(context: Context, key: String): String = prefs(context).getString(key, "") ?: ""

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) = prefs(context).edit().putString(key, value).apply()
}

object ManifestMetadata {
    /** An int meta-data value of the app's manifest, or null. */
    @JvmStatic
    fun getInt(context: Context, key: String): Int? = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.takeIf { it.containsKey(key) }?.getInt(key)
    } catch (e: Exception) {
        null
    }
}

/** Files as multipart parts for the upload endpoints. */
object FileRequestBodies {
    /** The parts need nothing from the context. */
    @JvmStatic
    fun initialize(context: Context) {
    }

    @JvmStatic
    fun toPart(file: File): MultipartBody.Part =
        MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
}

object PermissionNameMapper {
    /** "android.permission.READ_CONTACTS" as "read contacts". */
    @JvmStatic
    fun mapToPrettifiedName(name: String): String = name.substringAfterLast('.').replace('_', ' ').lowercase(Locale.ROOT)
}

/** The app's label, as the launcher shows it. */
fun android.app.Application.appName(): String = applicationInfo.loadLabel(packageManager).toString()

/** A string resource's text. */
fun android.app.Application.resourceName(res: Int): String = getString(res)

/** Letters, digits, '-' and '.' stay; anything else becomes '_'. */
fun String.toFileSafe(): String = replace(Regex("[^A-Za-z0-9.-]"), "_")
