/*
 * Treats a user as signed in when the stored email is not blank; a missing key reads as "" and so
 * as signed out.
 */
package com.prirara.ai.android.utils

import com.prirara.ai.android.app.App

object LoginUtils {
    fun isUserLogin(): Boolean = App.prefs.pull("email", "").isNotBlank()
}
