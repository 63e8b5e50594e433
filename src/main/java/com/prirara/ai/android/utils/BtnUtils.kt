/*
 * Throttles taps app-wide with one shared time, so a tap on any guarded button also blocks the
 * others.
 */
package com.prirara.ai.android.utils

import android.os.SystemClock

object BtnUtils {
    private const val MIN_INTERVAL = 500L
    private var lastClick = Long.MIN_VALUE

    /** False for a tap that follows the last accepted one within [MIN_INTERVAL] ms. */
    fun isValidClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // E.g. after a tap accepted at 1000 ms, a tap at 1300 gives 800 < 1000 and is refused
        // without moving lastClick; one at 1500 gives 1000 and passes.
        if (now - MIN_INTERVAL < lastClick) return false
        lastClick = now
        return true
    }
}
