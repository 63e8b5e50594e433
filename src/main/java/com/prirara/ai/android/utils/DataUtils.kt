/*
 * Identifies the user and screens prompts against the word lists in cons.
 */
package com.prirara.ai.android.utils

import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.isOpenNsfw
import com.prirara.ai.android.cons.nsfwList
import com.prirara.ai.android.cons.nsfwList18

object DataUtils {
    /** The signed-in email, else the device id. */
    val myId: String
        get() = App.prefs.pull("email", "").ifBlank { MY_UUID }

    /** True when the prompt holds a listed word; the 18+ list counts only while isOpenNsfw is off. */
    fun isContainNSFW(prompt: String): Boolean {
        val words = if (isOpenNsfw) nsfwList else nsfwList + nsfwList18
        return words.any {
            // Each word is trimmed, escaped and bounded by \b, so "cat" matches "A Cat sits" but
            // not "category"; blank entries are skipped.
            it.isNotBlank() && Regex("\\b" + Regex.escape(it.trim()) + "\\b", RegexOption.IGNORE_CASE).containsMatchIn(prompt)
        }
    }
}
