/*
 * Keeps one process-wide list of live activities, filled by BaseActivity, so that exit can finish
 * them all.
 */
package com.prirara.ai.android.helper

import android.app.Activity

class AppManager private constructor() {
    private val activities = mutableListOf<Activity>()

    fun add(activity: Activity) {
        activities.add(activity)
    }

    fun remove(activity: Activity) {
        activities.remove(activity)
    }

    fun exit() {
        // The loop runs over a copy so that removals made while finishing can't disturb it.
        activities.toList().forEach { it.finish() }
        activities.clear()
    }

    companion object {
        private val instance = AppManager()

        fun getInstance(): AppManager = instance
    }
}
