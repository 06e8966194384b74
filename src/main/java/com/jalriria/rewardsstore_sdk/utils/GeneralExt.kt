/*
 * Helpers for package info, BI event payloads, date conversion and Gson deserialization. Failures
 * are swallowed and replaced by fallback values: formatDate gives an empty string, toDate gives
 * the current time and deserialize gives null, so callers cannot tell a fallback from a real
 * result.
 */
package com.jalriria.rewardsstore_sdk.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.jalriria.rewardsstore_sdk.BuildConfig
import com.jalriria.rewardsstore_sdk.netcore.model.entities.BIRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * From API 33 the flags are widened to Long and wrapped in PackageInfoFlags; older releases use
 * the Int overload.
 */
fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int = 0): PackageInfo =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getPackageInfo(
        packageName,
        PackageManager.PackageInfoFlags.of(flags.toLong())
    ) else getPackageInfo(packageName, flags)

fun getBIData(context: Context, eventName: String): BIRequest {
    val pm = context.packageManager
    val packageName = context.applicationContext.applicationInfo.packageName
    val packageInfo = pm.getPackageInfoCompat(packageName)
    val version = packageInfo.versionName
    // longVersionCode keeps versionCodeMajor in its upper 32 bits, and toInt drops them, so only
    // the lower versionCode part survives.
    val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        packageInfo.longVersionCode.toInt() // avoid huge version numbers and you will be ok
    } else {
        packageInfo.versionCode
    }

    // Arguments are positional and must follow the BIRequest constructor order; IP, environment
    // and app name are read from AppPreferences at call time.
    return BIRequest(
        eventName,
        AppPreferences.PUBLIC_IP,
        AppPreferences.ENVIRONMENT,
        "Android",
        AppPreferences.APP_NAME,
        version,
        versionCode.toString(),
        "",
        Build.MANUFACTURER,
        Build.MODEL,
        Build.VERSION.RELEASE,
        BuildConfig.VERSION_NAME,
        Locale.getDefault().displayLanguage,
    )
}

fun Date.formatDate(format: String, zone: TimeZone): String {
    // A new formatter is built on every call, using the default locale and the given zone.
    val dateFormat = SimpleDateFormat(format)
    dateFormat.timeZone = zone
    try {
        return dateFormat.format(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}

fun String.toDate(parser: String, zone: TimeZone): Date {
    val dateFormat = SimpleDateFormat(parser)
    dateFormat.timeZone = zone
    try {
        // On a parse failure the current time is returned, which looks like a valid date to the
        // caller.
        return dateFormat.parse(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return Date()
}

/**
 * Only JsonSyntaxException is caught; any other exception from Gson reaches the caller.
 */
fun <T> deserialize(json: String, typeClass: Class<T>): T? {
    val gson = Gson()
    return try {
        gson.fromJson(json, typeClass)
    } catch (exception: JsonSyntaxException) {
        exception.printStackTrace()
        null
    }
}
