/*
 * Gathers device and app checks and shortcuts that start other apps. The version checks compare
 * SDK_INT with API 29 and API 33. Three emulator checks look at Build fields, hardware and product
 * names, and the CPU list. The rest read package info or build intents for the store, a browser,
 * sharing and mail.
 */
package com.prirara.ai.android.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import java.io.File

object AppUtils {
    fun isAbove29(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    fun isAbove33(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    /** Emulator traces in the build fingerprint, model, maker and brand. */
    fun isEmulator(): Boolean = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") ||
        Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") ||
        Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion") ||
        (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) || Build.PRODUCT == "google_sdk"

    /** isEmulator, or an emulator's hardware or product name. */
    fun isEmulatorDevice(): Boolean = isEmulator() ||
        listOf("goldfish", "ranchu", "vbox86").any { Build.HARDWARE.contains(it) } ||
        listOf("sdk", "emulator", "simulator").any { Build.PRODUCT.contains(it) }

    /** A desktop CPU (Intel or AMD) in /proc/cpuinfo. */
    fun isEmulatorByCpu(): Boolean {
        // Reads the whole file and lowercases it, so "Intel" matches. An unreadable file throws
        // IOException.
        val info = File("/proc/cpuinfo").bufferedReader().use { it.readText() }.lowercase()
        return info.contains("intel") || info.contains("amd")
    }

    fun getScreenResolution(activity: Activity): String {
        val dm = activity.resources.displayMetrics
        // For example, a display 1080 by 2340 pixels gives "1080x2340"; the values follow the
        // current orientation.
        return "${dm.widthPixels}x${dm.heightPixels}"
    }

    fun getAppVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /**
     * The long version code is cut to Int with toInt, which keeps only the low 32 bits.
     */
    fun getAppVersionCode(context: Context): Int =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toInt()

    fun go2market(activity: Activity) {
        // The market scheme opens the store app. When no app handles it, the store page opens in a
        // browser instead.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}")))
        } catch (e: ActivityNotFoundException) {
            openBrowser(activity, "https://play.google.com/store/apps/details?id=${activity.packageName}")
        }
    }

    fun openBrowser(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun doShareMyApp(activity: Activity, packageName: String) {
        // The chooser lists every app that accepts plain text, and the shared text is the app's
        // store page address.
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName")
        activity.startActivity(Intent.createChooser(intent, null))
    }

    fun sendEmail(activity: Activity) {
        // SENDTO with a mailto uri limits the choice to mail apps, and the subject adds the app's
        // version name after "Feedback".
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@example.com"))
            .putExtra(Intent.EXTRA_SUBJECT, "Feedback ${getAppVersionName(activity)}")
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
