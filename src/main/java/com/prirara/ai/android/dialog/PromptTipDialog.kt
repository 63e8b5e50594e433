/*
 * Shows the prompt-writing tips under a title, with a single OK button that only closes the
 * dialog.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import com.afollestad.materialdialogs.MaterialDialog
import com.kling.ai.video.R

class PromptTipDialog(private val activity: Activity) {
    fun show() {
        MaterialDialog(activity).show {
            title(R.string.str_prompt_tips_title)
            message(R.string.str_prompt_tips)
            positiveButton(R.string.str_ok)
        }
    }
}
