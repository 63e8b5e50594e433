/*
 * Shows one message centred in a frame; showNoBuy switches that message to the str_no_buy text.
 */
package com.prirara.ai.android.views

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.kling.ai.video.R

class DefaultView(context: Context) : FrameLayout(context) {
    private val tvMsg = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        // Wrap-content size with CENTER gravity keeps the text in the middle however large the
        // frame grows.
        addView(tvMsg, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun showNoBuy() {
        tvMsg.setText(R.string.str_no_buy)
    }
}
