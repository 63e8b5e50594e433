// Stand-in for Firebase Analytics (a service not rebuilt): records each logged event so a test can read it.
package com.google.firebase.analytics

import android.os.Bundle

object FirebaseAnalytics {
    val events = mutableListOf<Pair<String, Bundle?>>()

    fun logEvent(name: String, params: Bundle?) {
        events.add(name to params)
    }
}
