/*
 * Builds the app's standard MaterialDialogs prompts: no network, update needed, login needed, too
 * few coins, and coins received. Each positive button runs the caller's action. The login and
 * coins prompts add a cancel button that only closes the dialog.
 */
package com.prirara.ai.android.utils

import android.app.Activity
import com.afollestad.materialdialogs.MaterialDialog
import com.kling.ai.video.R

object DialogUtils {
    /**
     * With only an OK button, back or an outside tap can still close the dialog without running
     * action.
     */
    fun showNetErrorDialog(activity: Activity, action: () -> Unit) {
        MaterialDialog(activity).show {
            title(R.string.str_core_no_network_title)
            message(R.string.str_core_no_network_msg)
            positiveButton(R.string.str_ok) { action() }
        }
    }

    /** Not cancelable when [cancelable] is false; the button leaves the dismissing to [action]. */
    fun showNeedUpdateDialog(activity: Activity, cancelable: Boolean, action: (MaterialDialog) -> Unit) {
        MaterialDialog(activity).show {
            title(R.string.str_core_update_title)
            message(R.string.str_core_update_msg)
            cancelable(cancelable)
            cancelOnTouchOutside(cancelable)
            noAutoDismiss()
            positiveButton(R.string.str_core_update) { action(it) }
        }
    }

    fun showNeedLoginDialog(activity: Activity, action: () -> Unit) {
        MaterialDialog(activity).show {
            title(R.string.str_core_login_title)
            message(R.string.str_core_login_msg)
            positiveButton(R.string.str_core_login) { action() }
            negativeButton(android.R.string.cancel)
        }
    }

    fun showNeedCoinsDialog(activity: Activity, action: () -> Unit) {
        MaterialDialog(activity).show {
            title(R.string.str_core_coins_title)
            message(R.string.str_core_coins_msg)
            positiveButton(R.string.str_core_coins_get) { action() }
            negativeButton(android.R.string.cancel)
        }
    }

    fun showCoinsGetDialog(activity: Activity, cancelable: Boolean, action: () -> Unit) {
        MaterialDialog(activity).show {
            title(R.string.str_core_coins_got_title)
            message(R.string.str_core_coins_got_msg)
            // The OK button closes the dialog after action runs, because auto-dismiss is left on
            // here.
            cancelable(cancelable)
            positiveButton(R.string.str_ok) { action() }
        }
    }
}
