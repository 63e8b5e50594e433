/*
 * Hosts the home screen: a ViewPager of three fragments and a tab bar, kept in step through each
 * other's listeners. initView also starts network loads for remote config, word lists and
 * entitlement status, asks for consent info, and watches connectivity to recheck the app version.
 * EventBus events are routed by their msg string to the fragment methods that refresh coins, gems,
 * gallery or account data. Registration happens in onStart and ends in onDestroy. Exiting takes
 * two back presses within two seconds.
 */
package com.prirara.ai.android.func.home

import android.os.Bundle
import android.view.KeyEvent
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.DeviceUtils
import com.ezralazuardy.orb.Orb
import com.ezralazuardy.orb.OrbState
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.kling.ai.video.R
import com.lzf.easyfloat.EasyFloat
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.*
import com.prirara.ai.android.dialog.CloseDeveloperModelDialog
import com.prirara.ai.android.dialog.NotSupportDialog
import com.prirara.ai.android.entity.TabEntity
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.video.ExploreFragment
import com.prirara.ai.android.func.video.VidImageFragment
import com.prirara.ai.android.helper.AppManager
import com.prirara.ai.android.models.CoinsModel
import com.prirara.ai.android.models.ConfigModel
import com.prirara.ai.android.models.NSFWModel
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.DialogUtils
import com.prirara.ai.android.utils.NetUtils
import com.prirara.ai.android.utils.ParamUtils
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.rxjava.rxlife.life
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp

class MainActivity : BaseActivity() {
    /**
     * Tab labels, filled in initView; entry i is paired with entry i of both icon arrays, so those
     * arrays need at least as many entries as this list.
     */
    private var titles = ArrayList<String>()
    private var vidImageFragment: VidImageFragment? = null
    private var exploreFragment: ExploreFragment? = null
    private var mMineFragment: MineFragment? = null
    /**
     * Written by the Timer thread in clickToExit and read on the main thread, so it is volatile to
     * keep both threads seeing the latest value.
     */
    @Volatile
    private var mIsExit = false

    private val mIconUnselectIds = intArrayOf(
        R.drawable.tab_home_no,
        R.drawable.tab_vid_no,
        R.drawable.tab_my_no
    )

    private val mIconSelectIds = intArrayOf(
        R.drawable.tab_home_yes,
        R.drawable.tab_vid_yes,
        R.drawable.tab_my_yes
    )

    private val mTabEntities = ArrayList<CustomTabEntity>()

    /**
     * Assigned in initView before requestConsentInfoUpdate; loadForm reads it, so loadForm must
     * not run before initView.
     */
    private lateinit var consentInformation: ConsentInformation
    /**
     * Set only inside the loadForm success callback, just before it is shown.
     */
    private lateinit var consentForm: ConsentForm
    private var view_pager: ViewPager? = null
    private var root_view: RelativeLayout? = null

    /**
     * Two-press exit. Press at 0 ms: the flag is set and a toast shows. A second press at 1500 ms
     * finishes and exits. A second press at 2500 ms finds the flag already reset, so it only shows
     * the toast again.
     */
    private fun clickToExit() {
        if (!mIsExit) {
            mIsExit = true
            Toast.makeText(this, R.string.str_exit_app, Toast.LENGTH_SHORT).show()
            // The reset runs on the Timer's own background thread, not the main thread. Each first
            // press starts a new Timer, which ends once it has run.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    mIsExit = false
                    timer.cancel()
                }
            }, 2000)

        } else {
            finish()
            AppManager.getInstance().exit()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        // The dialog's callback is empty, so the rest of initialization runs whether or not the
        // network is up.
        if (!NetUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.str_no_network, Toast.LENGTH_SHORT).show()
            DialogUtils.showNetErrorDialog(this) {
            }
        }
        // The purchase SDK gets the saved email as its user identity only when one is stored; a
        // blank value skips both the login and initMyInApp.
        val email = App.prefs.pull("email", "")
        if (email.isNotBlank()) {
            Purchases.sharedInstance.setEmail(email)
            Purchases.sharedInstance.logIn(email)
            initMyInApp(this)
        }

        // Both calls only start asynchronous requests; their results arrive after initView has
        // returned.
        initConfig()
        initInapp()
        val params: ConsentRequestParameters =
            ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build()

        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // The success callback loads the form only when one is available. The failure callback is
        // empty, so consent errors are dropped silently.
        consentInformation.requestConsentInfoUpdate(this, params, {
            if (consentInformation.isConsentFormAvailable) {
                loadForm()
            }
        }, {
        })

        titles = arrayListOf(
            getString(R.string.str_vid_show),
            getString(R.string.str_tab_ai_video),
            getString(R.string.str_tab_mine)
        )
        // Builds one tab entity per title from the three parallel arrays, in the same order as the
        // labels.
        for (i in 0 until titles.size) {
            mTabEntities.add(
                TabEntity(
                    titles[i],
                    mIconSelectIds[i],
                    mIconUnselectIds[i]
                )
            )
        }

        // After a rotation or process death the fields take the pages the fragment manager restored.
        val restored = supportFragmentManager.fragments
        // If the fragment manager holds more than one page of a type, firstOrNull takes the first;
        // a new instance is made only when none was restored.
        vidImageFragment = restored.filterIsInstance<VidImageFragment>().firstOrNull() ?: VidImageFragment.newInstance()
        exploreFragment = restored.filterIsInstance<ExploreFragment>().firstOrNull() ?: ExploreFragment.newInstance()
        mMineFragment = restored.filterIsInstance<MineFragment>().firstOrNull() ?: MineFragment.newInstance()

        root_view = findViewById(R.id.root_view)
        view_pager = findViewById<ViewPager>(R.id.view_pager)
        val tabLayout = findViewById<CommonTabLayout>(R.id.tab_layout)

        // With three pages and a limit of three, no page is ever destroyed when swiping. The
        // adapter's resume-only-current behaviour still keeps every page but the visible one below
        // the resumed state.
        view_pager?.offscreenPageLimit = titles.size
        view_pager?.adapter = MyPagerAdapter(supportFragmentManager)
        tabLayout.setTabData(mTabEntities)

        // A tab tap moves the pager, and the pager listener below moves the tab highlight, so
        // swipes and taps show the same page.
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                view_pager?.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })

        view_pager?.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                tabLayout.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Starts the word-list loads; the lists fill asynchronously.
        initNsfw()
        view_pager?.setCurrentItem(0)
        // Every connectivity change is logged. Only a change to CONNECTED triggers checkVersion,
        // so each reconnect fetches the config again and may show the update dialog.
        Orb
            .with(this)
            .observe {
                logd("net change: ${it}")
                if (it.state==OrbState.CONNECTED){
                    checkVersion()
                }
            }

        // The CPU-based emulator check runs off the main thread, and its result is stored through
        // isEmulatorByCpu.
        runAsync({
            isEmulatorByCpu = AppUtils.isEmulatorByCpu()
        }, {

        }, {

        })
    }

    /**
     * Shows the not-supported toast and dialog when any of the three device checks is true.
     * Exceptions from the checks are swallowed, so a failing check shows nothing instead of
     * crashing. Only initConfig calls this, and only when isCheckGpu equals 1002.
     */
    private fun checkGpu() {
        try {
            if (AppUtils.isEmulatorDevice() || DeviceUtils.isDeviceRooted() || DeviceUtils.isEmulator()){
                Toast.makeText(this@MainActivity, R.string.str_device_not_support, Toast.LENGTH_SHORT).show()
                NotSupportDialog(this@MainActivity).show()
            }
        } catch (e: Exception) {
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // onStart has already registered by the time this runs. EventBus throws on a second register,
        // hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The gallery is reloaded here and also in onStart.
        mMineFragment?.loadMyGallery()
    }

    /**
     * Registers on every start. Nothing unregisters in onStop, so the activity keeps receiving
     * events while in the background until onDestroy.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Reloads the gallery each time the activity becomes visible, so changes made on other
        // screens show up on return.
        mMineFragment?.loadMyGallery()
    }

    /**
     * Runs on the main thread, so fragment methods can touch views directly. Each message is
     * checked against both when blocks, matches at most one branch in each, and unknown messages
     * do nothing. A fragment still null at that point skips its call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MyEvent) {
        when (event.msg) {
            "fav_delete" -> {
                vidImageFragment?.deleteFavDB()
            }

            "reload_my_data" -> {
                logd("reload_my_data event run")
                mMineFragment?.loadMyVideoTextFinishData()
            }

            "add_mine_video_text_finish_db" -> {
                mMineFragment?.loadMyVideoTextFinishData()
            }

            "add_mine_video_text_dealing_db" -> {
                mMineFragment?.loadMyVideoTextDealingData()
            }
        }
        when (event.msg) {
            "update_google_sign_info" -> {
                mMineFragment?.updateGoogleSign()
            }

            "update_coins" -> {
                // Both the coin and gem events carry the amount in event.coins, passed unchanged
                // to all three pages.
                vidImageFragment?.updateCoins(event.coins)
                exploreFragment?.updateCoins(event.coins)
                mMineFragment?.updateCoins(event.coins)
            }

            "update_gems" -> {
                vidImageFragment?.updateGems(event.coins)
                exploreFragment?.updateGems(event.coins)
                mMineFragment?.updateGems(event.coins)
            }

            "select_item" -> {
                mMineFragment?.setNum(event.num, event.totalNum, event.isFrom)
            }

            "use_video_prompt" -> {
                logd("use run: ${event.content}")
                // Acts only when the event carries a video item. It copies the prompt into the
                // creation page, refreshes its engine display, then jumps to pager index 1.
                event.videoItem?.let {
                    vidImageFragment?.setContent(it.prompt.toString())
                    vidImageFragment?.dealVideoEngineShow()
                    setCurPage2Main()
                }
            }

            "account_delete" -> {
                mMineFragment?.deleteAccount()
            }

            "exit_model" -> {
                mMineFragment?.loadMyGallery()
            }

            "new_user_icon"->{
                mMineFragment?.updateUserIcon()
            }
        }
    }

    /**
     * Runs only once the purchase SDK is configured. Invalidating the cache makes the next
     * getCustomerInfo fetch fresh data. A present but inactive "vip" entitlement triggers
     * clearCoins; a missing entitlement or an error does nothing.
     */
    private fun initInapp() {
        if (Purchases.isConfigured) {
            Purchases.sharedInstance.invalidateCustomerInfoCache()
            Purchases.sharedInstance.getCustomerInfo(
                object : ReceiveCustomerInfoCallback {
                    override fun onError(error: PurchasesError) {}
                    override fun onReceived(customerInfo: CustomerInfo) {
                        logd("customerInfo: ${customerInfo}")
                        val entitlement = customerInfo.entitlements["vip"]
                        if (entitlement != null) {
                            if (!entitlement.isActive) {
                                clearCoins()
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Posts the time token pair, the saved email and the user token as a form. A reply with sms
     * above zero calls willCostCommonGems with sms and twice sms: for example, sms 5 passes 5 and
     * 10. Request errors are ignored.
     */
    private fun clearCoins() {
        val timeToken = ParamUtils.getTimeToken()
        val email = App.prefs.pull("email", "") as String
        val userToken = App.prefs.pull("user_token", "") as String
        val map = mapOf(
            "time" to timeToken[0],
            "token" to timeToken[1],
            "email" to email,
            "user_token" to userToken
        )
        RxHttp.postForm("https://api.service.example/video4_vip_c_sc")
            .addAll(map)
            .toObservable(CoinsModel::class.java)
            .life(this)
            .subscribe({ coins ->
                runOnUiThread {
                    if (coins.sms > 0) {
                        willCostCommonGems(this, coins.sms, coins.sms * 2, 1002) {
                            it?.let {
                                logd("clear coins run: ${it.sms} -- ${it.code}")
                            }
                        }
                    }
                }
            }, {
            })
    }

    /**
     * Each request parses the same JSON model. The first appends its nsfw list and the second its
     * nsfw18 list. Both append on the UI thread and ignore failures, leaving the lists unchanged.
     */
    private fun initNsfw() {
        RxHttp.get("https://storage.service.example/nsfw_data.json")
            .toObservable(NSFWModel::class.java)
            .life(this)
            .subscribe({
                runOnUiThread { nsfwList.addAll(it.nsfw) }
            }, {
            })

        RxHttp.get("https://storage.service.example/nsfw_data.json")
            .toObservable(NSFWModel::class.java)
            .life(this)
            .subscribe({
                runOnUiThread { nsfwList18.addAll(it.nsfw18) }
            }, {
            })
    }

    /**
     * Plain fields are assigned on the subscribe thread and dialogs are shown inside
     * runOnUiThread. Integer flags become booleans by comparing with 1002, except isCheckGpu,
     * which stays an int and is compared later. A failed request leaves every field at its prior
     * value.
     */
    private fun initConfig() {
        RxHttp.get("https://cdn.service.example/8359/kling_ai/config.json")
            .toObservable(ConfigModel::class.java)
            .life(this)
            .subscribe({
                curVidHugCoinCount = it.cur_video_coin_count
                discountVidHugCoinCount = it.discount_video_coin_count
                isVidHugCoinDiscount = it.is_video_coin_discount

                curVidImgCoinCount = it.cur_style_video_coin_count
                discountVidImgCoinCount = it.discount_style_video_coin_count
                isVidImgCoinDiscount = it.is_style_video_coin_discount
                isOpenNsfw = it.is_open_nsfw == 1002
                isShowDiscord = it.is_show_discord == 1002
                isShowDevelopModel = it.is_show_develop_model == 1002
                isCheckGpu = it.is_check_gpu
                isNeedLoginServer = it.is_need_login_server == 1002
                runOnUiThread {
                    if (isCheckGpu == 1002) {
                        checkGpu()
                    }
                    if (isShowDevelopModel) {
                        if (DeviceUtils.isDevelopmentSettingsEnabled()) {
                            CloseDeveloperModelDialog(this@MainActivity).show()
                        }
                    }
                    isForce = it.is_force == 1002
                    useOld = it.is_use_old == 1002
                    logd("it.is_use_old: ${it.is_use_old}")
                    vidImageFragment?.showNotice(it)
                    logd("it.isShowSub: ${it.isShowSub}")
                    logd("it.versionCode: ${it.versionCode}")
                    // The update prompt appears only when isShowSub matches and the remote
                    // versionCode is above the installed one, e.g. remote 12 against installed 11.
                    // When forced, the dialog cannot be cancelled and the button opens the store
                    // without dismissing it, so it stays up.
                    if (it.isShowSub == 1002) {
                        if (it.versionCode > AppUtils.getAppVersionCode(this@MainActivity)) {
                            DialogUtils.showNeedUpdateDialog(this@MainActivity, !isForce) { dialog ->
                                AppUtils.go2market(this)
                                if (!isForce) {
                                    dialog.dismiss()
                                }
                            }
                        }
                    }
                }
            }, {
            })
    }

    /**
     * Refetches the same config but updates only isForce before repeating the version-prompt logic
     * from initConfig. Each reconnect can show another dialog.
     */
    private fun checkVersion() {
        RxHttp.get("https://cdn.service.example/8359/kling_ai/config.json")
            .toObservable(ConfigModel::class.java)
            .life(this)
            .subscribe({
                runOnUiThread {
                    isForce = it.is_force == 1002
                    logd("it.isShowSub: ${it.isShowSub}")
                    logd("it.versionCode: ${it.versionCode}")
                    if (it.isShowSub == 1002) {
                        if (it.versionCode > AppUtils.getAppVersionCode(this@MainActivity)) {
                            DialogUtils.showNeedUpdateDialog(this@MainActivity, !isForce) { dialog ->
                                AppUtils.go2market(this)
                                if (!isForce) {
                                    dialog.dismiss()
                                }
                            }
                        }
                    }
                }
            }, {
            })
    }

    /**
     * Shows the form only while consent is REQUIRED. On dismissal it calls itself, which reloads
     * the form and shows it again only if consent is still required, ending the loop once the
     * status changes. Load errors are ignored.
     */
    private fun loadForm() {
        UserMessagingPlatform.loadConsentForm(this,
            { form ->
                consentForm = form
                if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                    // Reload the form once it has been dismissed
                    consentForm.show(this) {
                        loadForm()
                    }
                }
            },
            {

            })
    }

    /**
     * Builds a new list on every call, in the order explore, video-image, mine, skipping nulls.
     * Pager positions are indices into this list, so tab i shows the i-th non-null fragment.
     */
    private fun getFragments(): ArrayList<Fragment> {
        val fragments = ArrayList<Fragment>()
        exploreFragment?.let {
            fragments.add(it)
        }
        vidImageFragment?.let {
            fragments.add(it)
        }
        mMineFragment?.let {
            fragments.add(it)
        }
        return fragments
    }

    /**
     * Index 1 is the video-image fragment when all three pages exist. Passing false switches
     * without the scroll animation.
     */
    fun setCurPage2Main() {
        view_pager?.setCurrentItem(1, false)
    }

    /**
     * The page count and pages are read from getFragments on each call. The fields are set in
     * initView before this adapter is attached, so the count is three from the start.
     */
    private inner class MyPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            return getFragments().size
        }

        override fun getItem(position: Int): Fragment {
            return getFragments()[position]
        }
    }

    /**
     * Unregisters from EventBus before super so no event reaches a destroyed activity, and clears
     * the purchase cache and any floating windows.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        Purchases.sharedInstance.invalidateCustomerInfoCache()
        EasyFloat.dismiss()
        super.onDestroy()
    }

    /**
     * The back key is always consumed and routed to clickToExit, so the default back handling
     * never runs. Other keys go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                clickToExit()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
