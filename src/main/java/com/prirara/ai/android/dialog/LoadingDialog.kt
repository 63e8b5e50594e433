/*
 * Keeps at most one loading dialog open at a time: both show overloads close any earlier one
 * first. loadingDialog builds the title-less dialog that NoticeLoadingDialog also uses.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.TextView
import androidx.annotation.StringRes
import com.kling.ai.video.R

object LoadingDialog {
    private var dialog: Dialog? = null

    fun show(activity: Activity, cancelable: Boolean, onCancel: (() -> Unit)?) {
        hide()
        dialog = loadingDialog(activity, R.string.str_loading, cancelable, onCancel).apply { show() }
    }

    fun show(activity: Activity, @StringRes msg: Int) {
        hide()
        dialog = loadingDialog(activity, msg, false, null).apply { show() }
    }

    fun hide() {
        dialog?.dismiss()
        dialog = null
    }
}

/**
 * A back press cancels only when cancelable is true, outside taps never do, and onCancel runs on
 * that cancel but not when hide dismisses the dialog.
 */
internal fun loadingDialog(activity: Activity, @StringRes msg: Int, cancelable: Boolean, onCancel: (() -> Unit)?) =
    Dialog(activity).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_loading)
        findViewById<TextView>(R.id.tv_loading_msg).setText(msg)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(false)
        setOnCancelListener { onCancel?.invoke() }
    }
