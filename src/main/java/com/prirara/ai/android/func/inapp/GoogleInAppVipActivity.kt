/*
 * Sells the subscription packages of the Purchases offering named vip and restores earlier
 * purchases. initView loads the offering into ProAdapter, sorted by price, and a row tap sets
 * curPos. Buy and restore both end in checkVip, which stores pref_is_vip and closes the screen
 * once the vip entitlement is active. The buy, restore and policy taps go through BtnUtils, so
 * they share one debounce time.
 */
package com.prirara.ai.android.func.inapp

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.kling.ai.video.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.func.privacy.PrivacyActivity
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.views.DefaultView
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.purchaseWith
import com.revenuecat.purchases.restorePurchasesWith

class GoogleInAppVipActivity : BaseActivity() {
    private val proAdapter = ProAdapter(mutableListOf())
    /**
     * Packages in ascending price order, so curPos indexes the same order that ProAdapter shows.
     */
    private var productList: List<Package> = listOf()

    /** Row 3 is the one ProAdapter highlights at start. */
    private var curPos: Int = 3

    override fun getLayoutId(): Int {
        return R.layout.activity_vip
    }

    override fun initView() {
        val vip_list = findViewById<RecyclerView>(R.id.vip_list)
        vip_list.adapter = proAdapter
        proAdapter.setVipItemClickCallBack(object : ProAdapter.VipItemClickCallBack {
            override fun onItemClick(position: Int, formattedPrice: String?, item: Package) {
                curPos = position
            }
        })

        findViewById<View>(R.id.pro_iv_close).setOnClickListener {
            onBackPressed()
        }

        findViewById<View>(R.id.btn_buy).setOnClickListener {
            if (!BtnUtils.isValidClick()) {
                return@setOnClickListener
            }
            // curPos starts at 3, so with only three packages getOrNull gives null and the tap
            // does nothing until a row is chosen.
            val pkg = productList.getOrNull(curPos) ?: return@setOnClickListener
            // Not cancelable, so the user can't dismiss it while the purchase runs; both purchase
            // callbacks hide it.
            LoadingDialog.show(this, false, { })
            // Dropping the cached customer info makes later reads come from the server rather than
            // from a copy made before the purchase.
            Purchases.sharedInstance.invalidateCustomerInfoCache()
            Purchases.sharedInstance.purchaseWith(
                PurchaseParams.Builder(this, pkg).build(),
                onError = { _, userCancelled ->
                    LoadingDialog.hide()
                    if (!userCancelled) {
                        Toast.makeText(this, R.string.str_purchase_fail, Toast.LENGTH_SHORT).show()
                    }
                },
                onSuccess = { _, customerInfo ->
                    LoadingDialog.hide()
                    checkVip(customerInfo, R.string.str_purchase_success)
                }
            )
        }

        findViewById<View>(R.id.tv_restore).setOnClickListener {
            if (!BtnUtils.isValidClick()) {
                return@setOnClickListener
            }
            // Restore shows no loading dialog and its error callback does nothing. Any returned
            // customer info goes through checkVip, so an inactive entitlement shows the
            // purchase-fail text.
            Purchases.sharedInstance.restorePurchasesWith({ }) { customerInfo: CustomerInfo ->
                checkVip(customerInfo, R.string.str_vip_restore_desc)
            }
        }

        findViewById<View>(R.id.tv_term_of_use).setOnClickListener {
            openPrivacy("term_of_use")
        }

        findViewById<View>(R.id.tv_privacy_policy).setOnClickListener {
            openPrivacy("privacy")
        }

        Purchases.sharedInstance.getOfferingsWith(
            onError = {
                val emptyView = DefaultView(this)
                emptyView.showNoBuy()
                proAdapter.setEmptyView(emptyView)
            }, onSuccess = { offerings ->
                productList = offerings["vip"]?.availablePackages.orEmpty().sortedBy { it.product.price.amountMicros }
                proAdapter.setList(productList)
            }
        )
    }

    private fun checkVip(customerInfo: CustomerInfo, successText: Int) {
        // Posted to the UI thread because it shows a toast and may finish the activity.
        runOnUiThread {
            if (customerInfo.entitlements["vip"]?.isActive == true) {
                App.prefs.push("pref_is_vip", true)
                Toast.makeText(this, successText, Toast.LENGTH_SHORT).show()
                finish()
            } else {
                Toast.makeText(this, R.string.str_purchase_fail, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun openPrivacy(sourceFrom: String) {
        if (!BtnUtils.isValidClick()) {
            return
        }
        val bundle = Bundle()
        bundle.putString("source_from", sourceFrom)
        ActivityUtils.startIntent(this, bundle, PrivacyActivity::class.java, false)
    }
}
