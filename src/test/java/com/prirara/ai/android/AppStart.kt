/*
 * Launches the app under Robolectric and prints the server address, the tab titles, the selected
 * tab and the credit and gem counters shown on the first screen.
 */
package com.prirara.ai.android

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.CommonTabLayout
import com.kling.ai.video.R
import org.junit.Test

/** The start command (README): launches the app against the stand-in server and prints its first screen. */
class AppStart : AppTestBase() {
    @Test
    fun start() {
        val main = launch()
        // Adds a plain 2 s of looper time on top of launch's wait. Waits under 10 s never fail, so
        // counters that arrive late are simply printed as they stand.
        settle(2000)
        val tabs = main.findViewById<CommonTabLayout>(R.id.tab_layout)
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        println("Server: ${server.baseUrl}")
        println("Tabs: " + (0 until tabs.tabCount).joinToString(" | ") { tabs.getTitleView(it).text })
        println("Current tab: ${tabs.getTitleView(pager.currentItem).text}")
        println("Credits: ${main.findViewById<TextView>(R.id.tv_coin).text}, gems: ${main.findViewById<TextView>(R.id.tv_gem).text}")
    }
}
