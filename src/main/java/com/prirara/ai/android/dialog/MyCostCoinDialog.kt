/*
 * Asks the user to confirm spending credits, shows the price, and remembers a "don't show again"
 * choice under the caller's key. Only confirming reports back, with true; cancel closes the dialog
 * without calling callBack.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.checkbox.checkBoxPrompt
import com.afollestad.materialdialogs.checkbox.isCheckPromptChecked
import com.kling.ai.video.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.inters.MyCallBack

class MyCostCoinDialog(
    private val activity: Activity,
    private val willCost: Int,
    private val originCost: Int,
    private val discountFlag: Int,
    private val prefKey: String,
    private val callBack: MyCallBack<Boolean>
) {
    fun show() {
        // With willCost 8, originCost 10 and discountFlag 1002 the text is "8 10" with "10" struck
        // through, since the span runs from index 2 to the end. Any other flag shows "10" alone.
        val price: CharSequence = if (discountFlag == 1002) {
            SpannableString("$willCost $originCost").apply {
                setSpan(StrikethroughSpan(), "$willCost ".length, length, 0)
            }
        } else "$originCost"
        MaterialDialog(activity).show {
            title(R.string.str_cost_title)
            message(text = TextUtils.concat(activity.getString(R.string.str_cost_msg), " ", price))
            checkBoxPrompt(R.string.str_not_show_again) { }
            positiveButton(R.string.str_sure) {
                App.prefs.push(prefKey, it.isCheckPromptChecked())
                callBack.accept(true)
            }
            negativeButton(android.R.string.cancel)
        }
    }
}
