/*
 * A second loading dialog, tracked apart from LoadingDialog, that uses the same layout and wires
 * its notice button to onNotice. showNoticeBtn only makes that button visible and does nothing
 * when no dialog is open.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.kling.ai.video.R

object NoticeLoadingDialog {
    private var dialog: Dialog? = null

    fun show(activity: Activity, cancelable: Boolean, onCancel: (() -> Unit)?, onNotice: () -> Unit) {
        hide()
        dialog = loadingDialog(activity, R.string.str_video_generating, cancelable, onCancel).apply {
            findViewById<View>(R.id.btn_notice).setOnClickListener { onNotice() }
            show()
        }
    }

    fun showNoticeBtn() {
        dialog?.findViewById<View>(R.id.btn_notice)?.visibility = View.VISIBLE
    }

    fun hide() {
        dialog?.dismiss()
        dialog = null
    }
}
