/*
 * Checks MainActivity's shell: the three tabs and how the pager and tab bar follow each other, and
 * the start-up load of config, NSFW word lists and balances. It also covers the offline warning,
 * double-back exit, EventBus balance updates reaching every tab even after recreation, and the
 * prompt editor's counter, copy, clear, tips and length cap.
 */
package com.prirara.ai.android

import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.CommonTabLayout
import com.kling.ai.video.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.nsfwList
import com.prirara.ai.android.cons.nsfwList18
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.home.MainActivity
import com.prirara.ai.android.func.home.MineFragment
import com.prirara.ai.android.func.video.ExploreFragment
import com.prirara.ai.android.func.video.VidImageFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Finds the first fragment of type F; each tab fragment has its own copy of ids such as
     * tv_coin.
     */
    private inline fun <reified F : Fragment> MainActivity.view(id: Int): View =
        supportFragmentManager.fragments.first { it is F }.requireView().findViewById(id)

    /**
     * Reads the same id from all three tab fragments, so one comparison covers every tab's
     * counter.
     */
    private fun MainActivity.text(id: Int) = listOf(
        view<VidImageFragment>(id), view<ExploreFragment>(id), view<MineFragment>(id)
    ).map { (it as TextView).text.toString() }

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    /**
     * Sends only a down event; the activity must react to it without a matching up.
     */
    private fun back(main: MainActivity) = main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))

    // Tabs, config, NSFW lists, balances of a signed-in user from the server
    @Test
    fun startShowsTabsConfigAndBalances() {
        val email = "start${System.nanoTime()}@x.test"
        // Puts 41 coins and 13 gems on the server for a fresh email, which the prefs then mark as
        // signed in.
        credit("video4_g_sc", email, 41)
        credit("video4_vip_g_sc", email, 13)
        App.prefs.push("email", email)
        // Emptying both lists first makes the later wait prove they were reloaded from the server.
        nsfwList.clear()
        nsfwList18.clear()
        val main = launch()
        val tabs = main.findViewById<CommonTabLayout>(R.id.tab_layout)
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(listOf(R.string.str_vid_show, R.string.str_tab_ai_video, R.string.str_tab_mine).map { main.getString(it) },
            (0 until tabs.tabCount).map { tabs.getTitleView(it).text.toString() })
        // tabs.getChildAt(0) is the bar's tab container, and its third child is the Mine tab.
        // Tapping it must move the pager to 2, and setting the pager must move the bar back.
        tap((tabs.getChildAt(0) as ViewGroup).getChildAt(2))
        assertEquals(2, pager.currentItem)
        pager.currentItem = 1
        assertEquals(1, tabs.currentTab)
        val notice = main.view<VidImageFragment>(R.id.tv_m_notice) as TextView
        // One wait covers the lists and all six counters, because they arrive through separate
        // requests.
        settle { "nude" in nsfwList && "nsfw" in nsfwList18 && main.text(R.id.tv_coin) == listOf("41", "41", "41") && main.text(R.id.tv_gem) == listOf("13", "13", "13") }
        assertEquals(View.VISIBLE, notice.visibility)
        assertEquals("New: turn a prompt and a picture into a short video.", notice.text.toString())
    }

    // No network at start warns
    @Test
    fun startWithoutNetworkWarns() {
        // A null activeNetworkInfo is what NetUtils.isNetworkAvailable reads as offline.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        launch()
        assertEquals(app.getString(R.string.str_no_network), toast())
    }

    // Back twice exits
    @Test
    fun backTwiceExits() {
        val main = launch()
        back(main)
        // The first back only toasts, and a second back right after it finishes the activity.
        assertEquals(main.getString(R.string.str_exit_app), toast())
        assertFalse(main.isFinishing)
        back(main)
        assertTrue(main.isFinishing)
    }

    // A second back after 2 s only shows the toast again
    @Test
    fun slowSecondBackOnlyToasts() {
        val main = launch()
        back(main)
        // 2.2 s of real time passes between the backs, so the second back counts as a new first
        // one and toasts again.
        Thread.sleep(2200)
        back(main)
        assertEquals(2, ShadowToast.shownToastCount())
        assertFalse(main.isFinishing)
    }

    // Balance events update all three tabs' counters
    @Test
    fun balanceEventsUpdateAllTabs() {
        val main = launch()
        // Asserted without settle, so subscribers must update the counters while the event is
        // posted.
        EventBus.getDefault().post(MyEvent("update_coins", coins = 7))
        EventBus.getDefault().post(MyEvent("update_gems", coins = 3))
        assertEquals(listOf("7", "7", "7"), main.text(R.id.tv_coin))
        assertEquals(listOf("3", "3", "3"), main.text(R.id.tv_gem))
    }

    // After a rotation or process death the restored tabs still get the events
    @Test
    fun balanceEventsReachTheRestoredTabs() {
        launch()
        // recreate builds a new instance from saved state, and the restored fragments, not the
        // first ones, must receive the event.
        val main = controllers.last().recreate().get() as MainActivity
        EventBus.getDefault().post(MyEvent("update_coins", coins = 9))
        assertEquals(listOf("9", "9", "9"), main.text(R.id.tv_coin))
    }

    // Typing, copy, clear, tips
    @Test
    fun promptEditing() {
        val main = launch()
        val et = main.view<VidImageFragment>(R.id.et_prompt) as EditText
        val num = main.view<VidImageFragment>(R.id.tv_edit_num) as TextView
        val copy = main.view<VidImageFragment>(R.id.iv_copy)
        et.setText("a cat runs")
        // "a cat runs" has 10 characters, measured against the cap of 2000.
        assertEquals("10/2000", num.text.toString())
        tap(copy)
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("a cat runs", clip.primaryClip!!.getItemAt(0).text.toString())
        tap(main.view<VidImageFragment>(R.id.iv_clear))
        assertEquals("", et.text.toString())
        // Clearing hides the copy icon. performClick still works on a hidden view, and copying
        // empty text toasts str_prompt_not_empty.
        assertEquals(View.GONE, copy.visibility)
        tap(copy)
        assertEquals(main.getString(R.string.str_prompt_not_empty), toast())
        tap(main.view<VidImageFragment>(R.id.tv_t))
        val dialog = ShadowDialog.getLatestDialog()
        // The tips dialog must be showing, with the tips title somewhere in its view tree.
        assertTrue(dialog.isShowing && main.getString(R.string.str_prompt_tips_title) in texts(dialog.window!!.decorView))
    }

    // Text over 2000 characters is cut to 2000
    @Test
    fun longPromptIsCut() {
        val main = launch()
        val et = main.view<VidImageFragment>(R.id.et_prompt) as EditText
        // Setting 2100 characters keeps only 2000, and the counter shows the cap reached.
        et.setText("b".repeat(2100))
        assertEquals(2000, et.text.length)
        assertEquals("2000/2000", (main.view<VidImageFragment>(R.id.tv_edit_num) as TextView).text.toString())
    }
}
