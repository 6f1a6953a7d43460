package com.syvinor.shake.internal.domain.models.deviceinfo

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.os.StatFs
import java.util.Locale
import java.util.TimeZone

enum class NetworkType(val value: String) { WIFI("wifi"), CELLULAR("cellular"), NONE("none") }

class Permission(val name: String, val isGranted: Boolean)

/** What a report tells about the device, read when asked. Sizes are in MB. */
class DeviceInfo(private val context: Context) {
    fun getDevice(): String = "${Build.MANUFACTURER} ${Build.MODEL}"
    fun getOS(): String = "Android"
    fun getOSVersion(): String = Build.VERSION.RELEASE ?: ""
    fun getBuildVersion(): String = packageInfo()?.let { @Suppress("DEPRECATION") it.versionCode.toString() } ?: ""
    fun getAppVersion(): String = packageInfo()?.versionName ?: ""
    fun getLocale(): String = Locale.getDefault().toString()
    fun getTimeZone(): String = TimeZone.getDefault().id

    fun getBatteryLevel(): Float {
        val battery = batteryIntent() ?: return 0f
        val scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        return if (scale > 0) battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100f / scale else 0f
    }

    fun getBatteryStatus(): String = when (batteryIntent()?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
        BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_STATUS_FULL -> "charging"
        else -> "unplugged"
    }

    fun getNfcStatus(): String =
        if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)) "available" else "unavailable"

    fun getFontScale(): Float = context.resources.configuration.fontScale
    fun getAvailableMemory(): Double = memoryInfo().totalMem / MB
    fun getUsedMemory(): Double = memoryInfo().let { (it.totalMem - it.availMem) / MB }
    fun getAppUsedMemory(): Double = Runtime.getRuntime().let { (it.totalMemory() - it.freeMemory()) / MB }
    fun getUsedDiskSpace(): Long = dataStat().let { (it.totalBytes - it.availableBytes) / MB.toLong() }
    fun getAvailableDiskSpace(): Long = dataStat().totalBytes / MB.toLong()

    fun getOrientation(): String =
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"

    fun getDensity(): String = context.resources.displayMetrics.densityDpi.toString()
    fun getScreenWidth(): Int = context.resources.displayMetrics.widthPixels
    fun getScreenHeight(): Int = context.resources.displayMetrics.heightPixels
    fun getSSID(): String = ""

    fun getNetworkType(): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val capabilities = manager?.getNetworkCapabilities(manager.activeNetwork) ?: return NetworkType.NONE.value
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI.value
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR.value
            else -> NetworkType.NONE.value
        }
    }

    fun getAuthentication(): String? = null

    fun getPermissions(): List<Permission> {
        val requested = packageInfo(PackageManager.GET_PERMISSIONS)?.requestedPermissions ?: return emptyList()
        return requested.map {
            Permission(it, context.checkCallingOrSelfPermission(it) == PackageManager.PERMISSION_GRANTED)
        }
    }

    fun isPowerSaveModeEnabled(): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isPowerSaveMode ?: false

    private fun packageInfo(flags: Int = 0) = try {
        context.packageManager.getPackageInfo(context.packageName, flags)
    } catch (e: Exception) {
        null
    }

    private fun batteryIntent(): Intent? =
        context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

    private fun memoryInfo() = ActivityManager.MemoryInfo().also {
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it)
    }

    private fun dataStat() = StatFs(Environment.getDataDirectory().path)

    private companion object {
        const val MB = 1024.0 * 1024.0
    }
}
