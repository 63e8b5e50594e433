/*
 * Shows a message with one button that opens the system developer options screen; the dialog
 * closes on the tap and passes no result back.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import com.afollestad.materialdialogs.MaterialDialog
import com.kling.ai.video.R

class CloseDeveloperModelDialog(private val activity: Activity) {
    fun show() {
        MaterialDialog(activity).show {
            message(R.string.str_close_developer)
            positiveButton(R.string.str_go_settings) {
                activity.startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
            }
        }
    }
}
