/*
 * Starts an activity by class, optionally with extras taken from a bundle.
 */
package com.prirara.ai.android.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle

object ActivityUtils {
    fun startIntent(activity: Activity, bundle: Bundle, clazz: Class<*>, isFinish: Boolean) {
        activity.startActivity(Intent(activity, clazz).putExtras(bundle))
        // Finishing comes after startActivity, so the caller closes only once the new screen has
        // been requested.
        if (isFinish) activity.finish()
    }

    fun startIntent(activity: Activity, clazz: Class<*>) {
        activity.startActivity(Intent(activity, clazz))
    }
}
