/*
 * Lets an activity's content extend under a fully transparent status bar.
 */
package com.prirara.ai.android.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object StatusBarUtils {
    /** Draws the layout under a transparent status bar. */
    @Suppress("DEPRECATION")
    fun transitionStatusBar(activity: Activity) {
        activity.window.apply {
            // statusBarColor takes effect only with the translucent flag off and system bar
            // backgrounds drawn by the window, so both flag changes come before the colour.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // This is an assignment, not an or, so any systemUiVisibility flags set earlier are
            // dropped.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            statusBarColor = Color.TRANSPARENT
        }
    }
}
