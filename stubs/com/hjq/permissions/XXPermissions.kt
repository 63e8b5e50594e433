// Stand-in for the XXPermissions library (not served): asks Android for the permissions through the activity and reports the real result.
package com.hjq.permissions

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import java.util.UUID

object Permission {
    const val READ_MEDIA_IMAGES = Manifest.permission.READ_MEDIA_IMAGES
    const val READ_MEDIA_VIDEO = Manifest.permission.READ_MEDIA_VIDEO
    const val READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE
}

interface OnPermissionCallback {
    fun onGranted(permissions: List<String?>, allGranted: Boolean)
    fun onDenied(permissions: List<String?>, doNotAskAgain: Boolean)
}

class XXPermissions private constructor(private val activity: FragmentActivity) {
    private var permissions = emptyList<String>()

    fun permission(vararg permissions: String) = apply { this.permissions = permissions.toList() }

    fun request(callback: OnPermissionCallback) {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            callback.onGranted(permissions, true)
            return
        }
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register(
            "XXPermissions#" + UUID.randomUUID(), ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher.unregister()
            val (granted, denied) = permissions.partition { result[it] == true }
            if (denied.isEmpty()) {
                callback.onGranted(permissions, true)
            } else {
                if (granted.isNotEmpty()) callback.onGranted(granted, false)
                callback.onDenied(denied, denied.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) })
            }
        }
        launcher.launch(permissions.toTypedArray())
    }

    companion object {
        @JvmStatic
        fun with(activity: FragmentActivity) = XXPermissions(activity)
    }
}
