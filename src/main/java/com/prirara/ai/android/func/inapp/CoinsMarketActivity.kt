/*
 * Shows a coin-purchase screen with a looping promo video, a two-column grid of coin packages from
 * the purchases SDK's offering, and a buy button. initView wires the views and builds an empty
 * adapter, then calls initInApp, whose async success callback fills productList sorted by price
 * and preselects index 5. Tapping a package stores curPos and derives needAddCoins from a fixed
 * table. Buying purchases productList[curPos]; if the "coins_ids_new" entitlement is active,
 * updateCoinsServer credits needAddCoins through giveBackCoinsBatch, broadcasts the new balance
 * and saves it to prefs.
 */
package com.prirara.ai.android.func.inapp

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileUtils
import com.fondesa.recyclerviewdivider.DividerDecoration
import com.kling.ai.video.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.giveBackCoinsBatch
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.privacy.PrivacyActivity
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DialogUtils
import com.prirara.ai.android.utils.StatusBarUtils
import com.prirara.ai.android.views.DefaultView
import com.prirara.ai.android.views.MyJzvdStd
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.purchaseWith
import com.revenuecat.purchases.restorePurchasesWith
import com.rxjava.rxlife.life
import java.io.File
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class CoinsMarketActivity: BaseActivity(), UpdatedCustomerInfoListener {
    private var btn_buy:LinearLayoutCompat? = null
    /**
     * Returns the buy button view, which stays null until initView has run findViewById.
     */
    fun getBtn_buy():LinearLayoutCompat? {
        return btn_buy
    }

    private var tv_tip:AppCompatTextView? = null
    /**
     * Returns the tip text view, which is null before initView and holds the "get N credits" line
     * once a package is selected.
     */
    fun getTv_tip(): AppCompatTextView? {
        return tv_tip
    }

    private var coinsAdapter: CoinsAdapter? = null
    private var emptyView: DefaultView? = null

    /** Coin packages loaded from the offering */
    private var productList: MutableList<Package> = mutableListOf()

    /**
     * Index of the selected package in the price-sorted productList, where -1 means none is
     * selected; the buy handler and updateButton treat any value above -1 as a selection.
     */
    private var curPos: Int = -1

    /**
     * Coin amount credited after a successful purchase, derived from curPos; positions above 5
     * leave the previous value unchanged.
     */
    private var needAddCoins: Int = 0

    override fun onReceived(customerInfo: CustomerInfo) {
    }

    override fun getLayoutId(): Int = R.layout.activity_coins_market

    override fun initView() {
        StatusBarUtils.transitionStatusBar(this)

        btn_buy = findViewById(R.id.btn_buy)
        tv_tip = findViewById(R.id.tv_tip)
        val pro_iv_close = findViewById<AppCompatImageView>(R.id.pro_iv_close)
        val vip_list = findViewById<RecyclerView>(R.id.vip_list)
        val tv_term_of_use = findViewById<TextView>(R.id.tv_term_of_use)
        val tv_privacy_policy = findViewById<TextView>(R.id.tv_privacy_policy)
        val tv_restore = findViewById<TextView>(R.id.tv_restore)
        val jz_video = findViewById<MyJzvdStd>(R.id.jz_video)
        // The cached video takes the URL's file name with a prefix and lives in the app-specific
        // external files directory, so later launches play it from disk instead of downloading
        // again.
        val filePathName = "AIVideo_" + FileUtils.getFileName("https://media.example/8359/vid/1.mp4")
        val localPath = this.getExternalFilesDir("").toString() + "/" + filePathName
        val file = File(localPath)
        // A cached copy plays at once, looping, with the fullscreen and replay controls hidden.
        if (file.exists()) {
            jz_video.setUp(localPath, "")
            jz_video.fullscreenButton.visibility = View.GONE
            jz_video.replayTextView.visibility = View.GONE
            jz_video.replayTextView.text = ""
            jz_video.startVideoAfterPreloading()
            jz_video.jzDataSource.looping = true
        } else {
            // The download writes to a ".part" path and is renamed only on completion, so the
            // exists() check never sees a half-written file; life(this) ties the subscription to
            // the activity lifecycle.
            RxHttp.get("https://media.example/8359/vid/1.mp4")
                .toDownloadObservable("$localPath.part", true)
                .onMainProgress { }
                .life(this)
                .subscribe(
                    { _ ->
                        File("$localPath.part").renameTo(file)
                        // The result of renameTo is not checked, so this exists() check decides
                        // between playing the local file and streaming the remote URL.
                        runOnUiThread {
                            if (file.exists()) {
                                jz_video.setUp(localPath, "")
                                jz_video.fullscreenButton.visibility = View.GONE
                                jz_video.replayTextView.visibility = View.GONE
                                jz_video.replayTextView.text = ""
                                jz_video.startVideoAfterPreloading()
                                jz_video.jzDataSource.looping = true
                            } else {
                                jz_video.setUp("https://media.example/8359/vid/1.mp4", "")
                                jz_video.fullscreenButton.visibility = View.GONE
                                jz_video.replayTextView.visibility = View.GONE
                                jz_video.replayTextView.text = ""
                                jz_video.startVideoAfterPreloading()
                                jz_video.jzDataSource.looping = true
                            }

                        }  },
                    { e ->
                        runOnUiThread {
                            // If the download fails, the video streams from the network with the
                            // same settings.
                            jz_video.setUp("https://media.example/8359/vid/1.mp4", "")
                            jz_video.fullscreenButton.visibility = View.GONE
                            jz_video.replayTextView.visibility = View.GONE
                            jz_video.replayTextView.text = ""
                            jz_video.startVideoAfterPreloading()
                            jz_video.jzDataSource.looping = true
                        }
                     })


        }
        // The adapter starts empty and is filled later by initInApp's success callback.
        coinsAdapter = CoinsAdapter(mutableListOf())
        emptyView = DefaultView(this)

        // curPos is still -1 here, so this hides the tip and disables buy until the offering loads
        // or the user picks a package.
        updateButton()

        coinsAdapter!!.setVipItemClickCallBack(object : CoinsAdapter.VipItemClickCallBack {
            override fun onItemClick(position: Int, formattedPrice: String?, info: Package) {
                curPos = position
                if (curPos > -1) {
                    btn_buy?.setEnabled(true)
                }
                // The index refers to the price-sorted list, so the table assumes ascending
                // prices; for example, tapping position 2 sets needAddCoins to 5_500, and the tip
                // then shows the str_get text, 5500 and the str_get_credits text.
                needAddCoins = when (position) {
                    0 -> 1_000
                    1 -> 3_150
                    2 -> 5_500
                    3 -> 11_500
                    4 -> 24_000
                    5 -> 38_000
                    else -> needAddCoins
                }
                tv_tip?.setText(getString(R.string.str_get) + " " + needAddCoins + " " + getString(R.string.str_get_credits))
            }
        })

        // Called only after the click callback is registered; its result arrives asynchronously
        // and may replace the selection.
        initInApp()

        pro_iv_close.setOnClickListener {
            onBackPressed()
        }

        vip_list.setHasFixedSize(true)
        vip_list.setLayoutManager(GridLayoutManager(this, 2))
        vip_list.setAdapter(coinsAdapter)
        (vip_list.getItemAnimator() as DefaultItemAnimator).setSupportsChangeAnimations(false)
        //设置分割线
        DividerDecoration.builder(this)
            .color(Color.TRANSPARENT)
            .size(16, 1)
            .showFirstDivider() // show divider at the first column/row
            .showLastDivider() // show divider at the last column/row
            .showSideDividers() // show divider attached to start and end sided
            .build()
            .addTo(vip_list)

        // Repeated taps, a missing selection and an empty product list all return early before any
        // purchase starts.
        btn_buy?.setOnClickListener {
            if (!BtnUtils.isValidClick()) {
                return@setOnClickListener
            }

            if (curPos <= -1) {
                return@setOnClickListener
            }

            if (productList.size <= 0) {
                return@setOnClickListener
            }

            // The package is captured before the async purchase, so the success path credits the
            // package that was tapped.
            val curPos2Company = productList[curPos]
            // Every outcome hides the loading dialog: the error callback, an inactive entitlement,
            // or the server reply in updateCoinsServer.
            LoadingDialog.show(this, false, { })
            // Invalidating the cache makes the customerInfo handed to onSuccess reflect fresh
            // entitlement state.
            Purchases.sharedInstance.invalidateCustomerInfoCache()
            Purchases.sharedInstance.purchaseWith(
                    PurchaseParams.Builder(this, curPos2Company).build(),
                    onError = { _, userCancelled ->
                        LoadingDialog.hide()
                        if (!userCancelled) {
                            // A user cancellation only closes the loading dialog, while any other
                            // error also shows the failure toast.
                            Toast.makeText(this, R.string.str_purchase_fail, Toast.LENGTH_SHORT).show()
                        }
                    },
                    onSuccess = { transaction, customerInfo ->
                        val entitlement = customerInfo.entitlements["coins_ids_new"]
                        if (entitlement?.isActive == true) {
                            // Coins are credited only when the "coins_ids_new" entitlement is
                            // active, and the server call runs on the UI thread.
                            runOnUiThread { updateCoinsServer(curPos2Company, transaction) }
                        } else {
                            val toast = Toast.makeText(this, R.string.str_purchase_fail, Toast.LENGTH_SHORT)
                            toast.show()
                            LoadingDialog.hide()
                        }
                    }
            )
        }

        tv_restore.setOnClickListener {
            if (!BtnUtils.isValidClick()) {
                return@setOnClickListener
            }

            // Restore errors are ignored. An active entitlement only shows a toast and credits no
            // coins.
            Purchases.sharedInstance.restorePurchasesWith({ }) { customerInfo: CustomerInfo ->
                val entitlement = customerInfo.entitlements["coins_ids_new"]
                if (entitlement?.isActive == true) {
                    runOnUiThread {
                        val toast = Toast.makeText(this, R.string.str_vip_restore_desc, Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
            }
        }

        //term of use
        tv_term_of_use.setOnClickListener {
            if (!BtnUtils.isValidClick()) {
                return@setOnClickListener
            }
            val bundle = Bundle()
            // PrivacyActivity receives "source_from" so it can tell the terms link apart from the
            // privacy link in the next handler.
            bundle.putString("source_from", "term_of_use")
            ActivityUtils.startIntent(this, bundle, PrivacyActivity::class.java, false)
        }

        //privacy policy
        tv_privacy_policy.setOnClickListener {
            if (!BtnUtils.isValidClick()) {
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putString("source_from", "privacy")
            ActivityUtils.startIntent(this, bundle, PrivacyActivity::class.java, false)
        }

    }
    /**
     * Brings the buy button and tip in line with curPos, using the same coin table as the item
     * click callback.
     */
    private fun updateButton() {
        if (curPos > -1) {
            btn_buy?.setEnabled(true)
            tv_tip?.setVisibility(View.VISIBLE)
            needAddCoins = when (curPos) {
                0 -> 1_000
                1 -> 3_150
                2 -> 5_500
                3 -> 11_500
                4 -> 24_000
                5 -> 38_000
                else -> needAddCoins
            }
            tv_tip?.setText(getString(R.string.str_get) + " " + needAddCoins + " " + getString(R.string.str_get_credits))
        } else {
            tv_tip?.setVisibility(View.GONE)
            btn_buy?.setEnabled(false)
        }
    }

    /**
     * Sends needAddCoins, given twice, plus code 1002 to giveBackCoinsBatch; a non-null model
     * means success, and model.sms carries the new coin balance.
     */
    internal fun updateCoinsServer(item:Package, product: StoreTransaction?) {
        logd("updateCoinsServer run:")
        giveBackCoinsBatch(this, needAddCoins, needAddCoins, 1002) { model ->
            if (model != null) {
                LoadingDialog.hide()
                logd("coins mall update_score: " + model.sms)
                // The event lets other screens that listen on EventBus refresh their balance
                // display.
                EventBus.getDefault().post(
                    MyEvent("update_coins", coins = model.sms)
                )

                // The balance is also stored in prefs under "coins" so it survives restarts.
                App.prefs.push("coins", model.sms)

                Toast.makeText(this, R.string.str_purchase_success, Toast.LENGTH_SHORT).show()
                // The reply can arrive after the activity closes, so the reward dialog opens only
                // while the activity is still alive.
                if (!isFinishing && !isDestroyed) {
                    //购买成功，发放积分
                    DialogUtils.showCoinsGetDialog(this@CoinsMarketActivity, false) { }
                }
            } else {
                LoadingDialog.hide()
                Toast.makeText(this, R.string.str_purchase_fail, Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Loads the coin offering. On error it shows the no-purchase empty view, clears the selection
     * and disables buy; a missing or empty "coins_ids_new" offering returns early and leaves the
     * button disabled.
     */
    private fun initInApp() {
        Purchases.sharedInstance.invalidateCustomerInfoCache()
        Purchases.sharedInstance.getOfferingsWith(
            onError = { error ->
                logd("inapp err: " + error.message + ", errcode: " + error.code)
                emptyView?.showNoBuy()
                emptyView?.let { coinsAdapter?.setEmptyView(it) }

                if (error.code == PurchasesErrorCode.PurchaseNotAllowedError) {
                    emptyView?.showNoBuy()
                    emptyView?.let { coinsAdapter?.setEmptyView(it) }
                }

                tv_tip?.visibility = View.GONE

                curPos = -1
                btn_buy?.isEnabled = false
                updateButton()
            }, onSuccess = { offerings ->
                val packages = offerings["coins_ids_new"]?.availablePackages
                if (packages.isNullOrEmpty()) return@getOfferingsWith
                packages.forEach {
                    // Packages are appended, then sorted by price in micros so that positions
                    // match the needAddCoins table; curPos 5 then preselects the sixth,
                    // highest-priced package before the adapter receives the list.
                    this.productList.add(it)
                }

                this.productList = this.productList.sortedBy { it.product.price.amountMicros }.toMutableList()

                this.curPos = 5
                this.btn_buy?.setEnabled(true)
                this.tv_tip?.setVisibility(View.VISIBLE)
                this.updateButton()

                this.coinsAdapter?.setList(this.productList)
            }
        )
    }
}
