/*
 * Covers the credit and VIP stores, the Mine tab and the settings screen. Store offerings,
 * entitlements and whether purchases are paid are set per test on
 * Purchases.sharedInstance.standIn, and balances are read back from StandInServer by email.
 * serverDown sends the app's calls made inside it to a closed port, which reaches the failure
 * paths.
 */
package com.prirara.ai.android

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.kling.ai.video.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.db.MyVideoTextDealingModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.home.MainActivity
import com.prirara.ai.android.func.home.MineFragment
import com.prirara.ai.android.func.privacy.PrivacyActivity
import com.prirara.ai.android.func.setting.SettingsActivity
import com.prirara.ai.android.func.video.VidImageFragment
import com.prirara.ai.android.func.video.VideoResultActivity
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.views.MyJzvdStd
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.PricingPhase
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.SubscriptionOption
import java.io.File
import java.net.ServerSocket
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * A 400 by 1400 dp screen gives the short lists room to lay out every row. row() needs this,
 * because findViewHolderForAdapterPosition returns null for rows that are not laid out.
 */
@Config(qualifiers = "w400dp-h1400dp")
class StoreMineSettingsTest : AppTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val standIn get() = Purchases.sharedInstance.standIn
    private fun s(id: Int) = app.getString(id)

    /**
     * nanoTime makes every email new, so no ledger carries over between tests or runs.
     */
    private fun email() = "u${System.nanoTime()}@t.example"

    /**
     * Reads the sms field, the balance, for email: video4_c_sc for credits and video4_vip_c_sc for
     * gems.
     */
    private fun balance(path: String, email: String) = api(path, "email" to email).getInt("sms")

    private fun <T> serverDown(block: () -> T): T {
        // ServerSocket(0) takes a free port and use closes it at once, so nothing listens there
        // and the app's connections fail.
        System.setProperty("standin.server", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")
        // finally restores the real address even if block throws, so later calls reach the server.
        try { return block() } finally { System.setProperty("standin.server", server.baseUrl) }
    }

    /**
     * Lists the view and all its descendants in depth-first order.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    /**
     * Keeps TextViews that are VISIBLE themselves; a hidden parent does not exclude them.
     */
    private fun texts(v: View) = views(v).filter { it is TextView && it.visibility == View.VISIBLE }.map { (it as TextView).text.toString() }
    /**
     * The row must be bound and laid out, or !! throws.
     */
    private fun row(rv: RecyclerView, i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Switches the pager to tab i, waits 300 ms and returns the root view of the first fragment of
     * type T.
     */
    private inline fun <reified T : Fragment> page(main: MainActivity, i: Int): View {
        main.findViewById<ViewPager>(R.id.view_pager).currentItem = i
        settle(300)
        return main.supportFragmentManager.fragments.first { it is T }.requireView()
    }

    private fun open(from: Activity, id: Int, root: View = from.window.decorView): Activity {
        tap(root.findViewById(id))
        return next(from)
    }

    /**
     * The store buttons sit on the AI video tab, page 1.
     */
    private fun store(main: MainActivity, id: Int) = open(main, id, page<VidImageFragment>(main, 1))

    /**
     * Writes an in-progress row straight to the database with prompt, url, task id and gems field;
     * gems is 1002 in mineDropsAFailedTaskAndRefundsGems, whose refund must land on the gem
     * ledger.
     */
    private fun save(prompt: String, url: String, task: String = "t", gems: String = "1001") =
        DaoUtils.insertMyVideoTextDealingData(MyVideoTextDealingModel("u", prompt, "", "", task, "", url, gems, System.nanoTime()))

    /**
     * An intro price gives the product a subscription option with two pricing phases: the intro
     * price at 1 micro first, then the regular price.
     */
    private fun pack(id: String, price: String, micros: Long, ent: String, intro: String? = null) = Package(id,
        StoreProduct(id, Price(price, micros), intro?.let { SubscriptionOption(listOf(PricingPhase(Price(it, 1)), PricingPhase(Price(price, micros)))) }), ent)

    private fun coinPacks() {
        // Six packs in scrambled order; pack 2 is "$20.99" at 20,990,000 micros and pack 0 is
        // "$0.99" at 990,000. The store must list them from $0.99 up to $50.99.
        standIn.offerings = mapOf("coins_ids_new" to listOf(4, 0, 5, 2, 1, 3).map { pack("coins$it", "$${it * 10}.99", it * 10_000_000L + 990_000, "coins_ids_new") })
    }

    private fun buy(store: Activity) {
        tap(store.findViewById(R.id.btn_buy))
        // Any toast ends the wait, whether success or failure.
        settle { toast() != null }
    }

    @Test
    fun creditStoreListsPacksAndCreditsThePaidOne() {
        val e = email()
        App.prefs.push("email", e)
        coinPacks()
        val main = launch()
        val store = store(main, R.id.ll_coins)
        val list = store.findViewById<RecyclerView>(R.id.vip_list)
        val jz = store.findViewById<MyJzvdStd>(R.id.jz_video)
        // The store's video must land in external files as AIVideo_1.mp4, and its size must equal
        // the server's /standin/1.mp4 resource, so the whole file was downloaded.
        val video = store.getExternalFilesDir("").toString() + "/AIVideo_1.mp4"
        settle { list.adapter!!.itemCount == 6 && jz.jzDataSource?.currentUrl == video }
        assertEquals(javaClass.getResourceAsStream("/standin/1.mp4")!!.readBytes().size.toLong(), File(video).length())
        assertEquals((0..5).map { "$${it * 10}.99" }, (0..5).map { text(row(list, it), R.id.tv_item_price) })
        // In the second row, a +5% bonus on 3000 gives +150 credits, shown next to its price.
        assertEquals(listOf("+5%", "3000", "+150 credits", "$10.99"), texts(row(list, 1)))
        assertTrue(texts(row(list, 5)).contains(s(R.string.str_best_value)))
        // Before any tap the tip shows one pack's total; after tapping row 1 it shows 3000 + 150 =
        // 3150.
        assertEquals("Get 38000 credits", text(store.window.decorView, R.id.tv_tip))
        tap(row(list, 1))
        assertEquals("Get 3150 credits", text(store.window.decorView, R.id.tv_tip))
        // From here purchases are paid, so 3150 must reach the server ledger and the counters on
        // both tabs.
        standIn.paysPurchases = true
        buy(store)
        assertEquals(s(R.string.str_purchase_success), toast())
        assertEquals(3150, balance("video4_c_sc", e))
        assertEquals("3150", text(page<VidImageFragment>(main, 1), R.id.tv_coin))
        assertEquals("3150", text(page<MineFragment>(main, 2), R.id.tv_coin))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && texts(dialog.window!!.decorView).contains(s(R.string.str_core_coins_got_title)))
        store.finish()
        // The reopened store plays the downloaded file at once, checked without waiting.
        val again = store(main, R.id.ll_coins)
        assertEquals(video, again.findViewById<MyJzvdStd>(R.id.jz_video).jzDataSource.currentUrl)
    }

    @Test
    fun creditStoreUnpaidPurchaseFails() {
        coinPacks()
        // paysPurchases is left false here, so buying must fail.
        val store = store(launch(), R.id.ll_coins)
        settle { store.findViewById<RecyclerView>(R.id.vip_list).adapter!!.itemCount == 6 }
        buy(store)
        assertEquals(s(R.string.str_purchase_fail), toast())
    }

    @Test
    fun creditStoreWithoutOfferingsShowsNothingToBuy() {
        val store = store(launch(), R.id.ll_coins)
        // With no offerings set, the list shows str_no_buy and the buy button stays disabled.
        settle { texts(store.findViewById(R.id.vip_list)).contains(s(R.string.str_no_buy)) }
        assertFalse(store.findViewById<View>(R.id.btn_buy).isEnabled)
    }

    @Test
    fun creditStorePaidPackWhoseCreditFailsSaysPurchaseFailed() {
        val e = email()
        App.prefs.push("email", e)
        coinPacks()
        standIn.paysPurchases = true
        val store = store(launch(), R.id.ll_coins)
        settle { store.findViewById<RecyclerView>(R.id.vip_list).adapter!!.itemCount == 6 }
        // The purchase is paid but the credit request cannot reach the server: the store must
        // report failure, stay open and leave the ledger at 0.
        serverDown { buy(store) }
        assertEquals(s(R.string.str_purchase_fail), toast())
        assertFalse(store.isFinishing)
        assertEquals(0, balance("video4_c_sc", e))
    }

    @Test
    fun vipStoreShowsSubscriptionsAndStoresVip() {
        // Four subscriptions in scrambled order; the rows must run week, month, six months, year,
        // which fits both rising price and rising id.
        standIn.offerings = mapOf("vip" to listOf(
            pack("com.kling.ai.video.sub04", "$39.99", 39_990_000, "vip"),
            pack("com.kling.ai.video.sub02", "$7.99", 7_990_000, "vip", "$3.99"),
            pack("com.kling.ai.video.sub01", "$2.99", 2_990_000, "vip"),
            pack("com.kling.ai.video.sub03", "$29.99", 29_990_000, "vip")))
        val vip = store(launch(), R.id.ll_gems)
        val list = vip.findViewById<RecyclerView>(R.id.vip_list)
        settle { list.adapter!!.itemCount == 4 }
        settle(300)
        assertEquals(listOf(R.string.str_per_week, R.string.str_per_month, R.string.str_per_6_months, R.string.str_er_year).map { s(it) },
            (0..3).map { text(row(list, it), R.id.tv_item_date) })
        // Only the yearly row shows str_best_value, and the weekly row must not.
        assertEquals(listOf(s(R.string.str_best_value), s(R.string.str_er_year), "$39.99"), texts(row(list, 3)))
        assertFalse(texts(row(list, 0)).contains(s(R.string.str_best_value)))
        val month = row(list, 1)
        assertEquals(listOf(s(R.string.str_per_month), "$3.99", "$7.99"), texts(month))
        // The month row shows its intro price, with the regular price struck through by the
        // paint's STRIKE_THRU flag.
        assertTrue(month.findViewById<TextView>(R.id.tv_item_price).paint.flags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        tap(month)
        standIn.paysPurchases = true
        buy(vip)
        assertEquals(s(R.string.str_purchase_success), toast())
        // A VIP purchase must set pref_is_vip and close the store.
        assertTrue(App.prefs.pull("pref_is_vip", false))
        assertTrue(vip.isFinishing)
    }

    @Test
    fun lapsedVipSpendsTheServersGems() {
        val e = email()
        credit("video4_vip_g_sc", e, 240)
        App.prefs.push("email", e)
        // The vip entitlement exists but is not active.
        standIn.entitlements["vip"] = EntitlementInfo("vip", false)
        launch()
        // The wait itself is the check: after launch, the app must spend all 240 of this email's
        // server gems, or settle times out.
        settle { balance("video4_vip_c_sc", e) == 0 }
    }

    @Test
    fun mineTabShowsUserAndVideos() {
        // Creates a task on the server and asks once for its result; its id then goes into an
        // in-progress row, which the Mine tab must resolve.
        val task = api("hailuo_task_id_new", "prompt" to "p").getString("task_id")
        api("hailuo_task_result_new", "task_id" to task)
        save("a sunset", "http://v.example/1.mp4")
        save("a cat", "", task)
        val main = launch()
        val mine = page<MineFragment>(main, 2)
        assertEquals(s(R.string.str_mine_signed_out), text(mine, R.id.tv_user_email))
        val e = email()
        App.prefs.push("email", e)
        App.prefs.push("user_id", "Ann")
        App.prefs.push("user_icon", 103)
        // The event makes the Mine tab reread name, email and icon from prefs, which are checked
        // at once.
        EventBus.getDefault().post(MyEvent("update_google_sign_info"))
        assertEquals(listOf("Ann", e), listOf(text(mine, R.id.tv_user_name), text(mine, R.id.tv_user_email)))
        // user_icon 103 must select ic_avator3.
        assertEquals(R.drawable.ic_avator3, shadowOf(mine.findViewById<ImageView>(R.id.iv_user_icon).drawable).createdFromResId)
        val finished = mine.findViewById<RecyclerView>(R.id.rv_finish)
        // Both rows must end up finished, "a cat" first, with nothing left in progress.
        settle { texts(finished) == listOf("a cat", "a sunset") }
        assertEquals(emptyList<String>(), texts(mine.findViewById(R.id.rv_dealing)))
        // Tapping a row's prompt must open VideoResultActivity with that row's url as key_url.
        tap(views(finished).first { it is TextView && it.text == "a sunset" })
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(VideoResultActivity::class.java.name, intent.component!!.className)
        assertEquals("http://v.example/1.mp4", intent.getStringExtra("key_url"))
    }

    @Test
    fun mineDropsAFailedTaskAndRefundsGems() {
        val e = email()
        App.prefs.push("email", e)
        // Saves a row whose task id the server does not know, with its gems field set to 1002.
        save("a dog", "", "no-such-task", "1002")
        val mine = page<MineFragment>(launch(), 2)
        // The refund must reach the gem ledger; 300 ms more lets the list drop the row, while
        // credits stay at 0.
        settle { balance("video4_vip_c_sc", e) > 0 }
        settle(300)
        assertEquals(emptyList<String>(), texts(mine.findViewById(R.id.rv_dealing)))
        assertEquals(0, balance("video4_c_sc", e))
    }

    /**
     * Settings opens from the gear on the Mine tab, page 2.
     */
    private fun settings(main: MainActivity) = open(main, R.id.iv_setting, page<MineFragment>(main, 2)) as SettingsActivity

    private fun deleteAccount(set: Activity) {
        tap(set.findViewById(R.id.tv_delete_account))
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
    }

    @Test
    fun settingsOpensLinksAndDeletesTheAccount() {
        val e = email()
        credit("video4_g_sc", e, 500)
        credit("video4_vip_g_sc", e, 200)
        App.prefs.push("email", e)
        save("a sunset", "http://v.example/1.mp4")
        val main = launch()
        // Waits until prefs hold the fetched 500 credits and 200 gems, so the deletion has
        // balances to clear.
        settle { App.prefs.pull("coins", 0) == 500 && App.prefs.pull("gems", 0) == 200 }
        val set = settings(main)
        // Taps id and returns the intent the settings screen started.
        fun started(id: Int): Intent {
            tap(set.findViewById(id))
            return shadowOf(set).nextStartedActivity
        }
        assertEquals("market://details?id=com.kling.ai.video", started(R.id.ll_rate_us).dataString)
        assertEquals("https://privacy.example/privacy", started(R.id.ll_privacy).dataString)
        assertEquals("https://privacy.example/terms", started(R.id.ll_term).dataString)
        // Share and email go through a chooser, so the real intent is its EXTRA_INTENT.
        val share = started(R.id.ll_share).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=com.kling.ai.video"))
        assertEquals("mailto:support@example.com", started(R.id.ll_send_email).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        // The version label is a space followed by versionName, or a lone space when that is null.
        assertEquals(" $version", text(set.window.decorView, R.id.tv_version))
        deleteAccount(set)
        // Deleting must zero both ledgers, clear the stored email, and leave the Mine tab signed
        // out with an empty finished list.
        settle { toast() == s(R.string.str_delete_success) && balance("video4_vip_c_sc", e) == 0 }
        assertEquals(0, balance("video4_c_sc", e))
        assertEquals("", App.prefs.pull("email", "x"))
        val mine = page<MineFragment>(main, 2)
        assertEquals(s(R.string.str_mine_signed_out), text(mine, R.id.tv_user_email))
        assertEquals(emptyList<String>(), texts(mine.findViewById(R.id.rv_finish)))
    }

    @Test
    fun deleteAccountWithNoCreditsClearsTheUser() {
        App.prefs.push("email", email())
        // With a fresh email and no balances in prefs, the success toast is expected without any
        // wait.
        deleteAccount(settings(launch()))
        assertEquals(s(R.string.str_delete_success), toast())
        assertEquals("", App.prefs.pull("email", "x"))
    }

    @Test
    fun deleteAccountWithTheServerDownSaysNoNetwork() {
        // 100 credits in prefs make the deletion need the server, which serverDown makes
        // unreachable, so str_no_network must show.
        App.prefs.push("coins", 100)
        val set = settings(launch())
        serverDown {
            deleteAccount(set)
            settle { toast() != null }
        }
        assertEquals(s(R.string.str_no_network), toast())
    }

    @Test
    fun privacyPageLoadsTermsAndPrivacyFromTheStoreLinks() {
        val store = store(launch(), R.id.ll_coins)
        // Each store link must open PrivacyActivity with its WebView on the matching page, and the
        // close button must finish it.
        for ((id, url) in listOf(R.id.tv_term_of_use to "https://privacy.example/terms", R.id.tv_privacy_policy to "https://privacy.example/privacy")) {
            val page = open(store, id) as PrivacyActivity
            assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
            tap(page.findViewById(R.id.iv_close))
            assertTrue(page.isFinishing)
        }
    }

    @Test
    fun videoResultPlaysTheFinishedVideo() {
        val url = "${server.baseUrl}/8359/vid/1.mp4"
        // A finished row pointing at the server's video; the result screen's player must receive
        // that exact url.
        save("a sunset", url)
        val main = launch()
        val finished = page<MineFragment>(main, 2).findViewById<RecyclerView>(R.id.rv_finish)
        settle { finished.childCount == 1 }
        tap(finished.getChildAt(0))
        val result = next(main) as VideoResultActivity
        assertEquals(url, result.findViewById<MyJzvdStd>(R.id.jz_video).jzDataSource.currentUrl)
        tap(result.findViewById(R.id.iv_close))
        assertTrue(result.isFinishing)
    }
}
