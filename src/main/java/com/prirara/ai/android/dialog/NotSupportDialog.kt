/*
 * Tells the user the device is not supported, with a single OK button that only closes the dialog.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import com.afollestad.materialdialogs.MaterialDialog
import com.kling.ai.video.R

class NotSupportDialog(private val activity: Activity) {
    fun show() {
        MaterialDialog(activity).show {
            message(R.string.str_device_not_support)
            positiveButton(R.string.str_ok)
        }
    }
}
