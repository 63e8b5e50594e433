/*
 * Builds the settings screen: rows open the store listing, fixed policy pages, a share sheet and
 * an email composer, and each logs an analytics event. The delete-account row opens a confirmation
 * dialog and shows a loading dialog. It then reads the coin and gem balances stored in App.prefs
 * and hands them to updateCoinsServer. That method either reports success at once or spends the
 * balances through willCostCommonCoins and willCostCommonGems, then writes the returned balances
 * back to prefs and broadcasts them over EventBus. Every completion path has to hide the loading
 * dialog shown before the call, and updateCoinsServer2 keeps that same contract.
 */
package com.prirara.ai.android.func.setting

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView

import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.kling.ai.video.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.userIds
import com.prirara.ai.android.cons.willCostCommonCoins
import com.prirara.ai.android.cons.willCostCommonGems
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.HexUtils
import com.rxjava.rxlife.life

import java.util.Locale
import java.util.Random

import org.greenrobot.eventbus.EventBus

import rxhttp.wrapper.param.RxHttp

/**
 * Settings screen whose layout comes from getLayoutId and whose behaviour is all wired in
 * initView.
 */
class SettingsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    /**
     * Binds every click handler and fills the version label; nothing here contacts the server
     * until the delete confirmation is accepted.
     */
    override fun initView() {

        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            onBackPressed()
        }
        findViewById<LinearLayout>(R.id.ll_rate_us).setOnClickListener {
            // The action and its analytics event run only when BtnUtils.isValidClick returns true,
            // so a rejected click produces neither the navigation nor the log entry.
            if (BtnUtils.isValidClick()) {
                AppUtils.go2market(this)
                // The event bundle is filled by commonInfo, applied with the Bundle as receiver
                // and this activity as argument, so every settings event carries the same shared
                // parameters.
                Firebase.analytics.logEvent("settings_rate_us", Bundle().apply {
                    commonInfo(this@SettingsActivity)
                })
            }
        }
        findViewById<LinearLayout>(R.id.ll_privacy).setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // Opens a fixed privacy address in the browser; the terms row below follows the
                // same pattern with a different address and event name.
                AppUtils.openBrowser(this, "https://privacy.example/privacy")
                Firebase.analytics.logEvent("settings_privacy", Bundle().apply {
                    commonInfo(this@SettingsActivity)
                })
            }
        }
        findViewById<LinearLayout>(R.id.ll_term).setOnClickListener {
            if (BtnUtils.isValidClick()) {
                AppUtils.openBrowser(this, "https://privacy.example/terms")
                Firebase.analytics.logEvent("settings_term_of_use", Bundle().apply {
                    commonInfo(this@SettingsActivity)
                })
            }
        }
        findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // Passes this app's own package name so the shared content points at this app.
                AppUtils.doShareMyApp(this, packageName)
                Firebase.analytics.logEvent("settings_share", Bundle().apply {
                    commonInfo(this@SettingsActivity)
                })
            }
        }
        findViewById<LinearLayout>(R.id.ll_send_email).setOnClickListener {
            if (BtnUtils.isValidClick()) {
                AppUtils.sendEmail(this)
                Firebase.analytics.logEvent("settings_send_email", Bundle().apply {
                    commonInfo(this@SettingsActivity)
                })
            }
        }

        // The version name is shown with a leading space, placed after whatever label text the
        // layout puts beside it.
        findViewById<TextView>(R.id.tv_version).text = " ${AppUtils.getAppVersionName(this)}"
        findViewById<TextView>(R.id.tv_delete_account).setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // Only the positive button does any work; dismissing the dialog leaves balances
                // and the account state untouched.
                MaterialDialog(this).show {
                    title(R.string.str_delete_account)
                    message(R.string.str_delete_account_tip)
                    positiveButton(R.string.str_sure) {
                        // This loading dialog stays up until one of the completion paths in
                        // updateCoinsServer calls LoadingDialog.hide.
                        LoadingDialog.show(this@SettingsActivity, R.string.str_generate_loading)
                        // Missing balances default to 0, which sends the flow down the
                        // early-success path in updateCoinsServer.
                        val coins: Int = App.prefs.pull("coins", 0)
                        val gems: Int = App.prefs.pull("gems", 0)
                        // Gems are passed on only when there are coins. For example, coins 0 and
                        // gems 30 give stepGems 0, while coins 5 and gems 30 give stepGems 30.
                        var stepGems = 0
                        if (coins > 0) {
                            stepGems = gems
                        }
                        updateCoinsServer(coins, stepGems)
                    }
                }

            }
        }
    }

    /**
     * With stepCoins below 1 it finishes locally. Otherwise it starts the coin spend and the gem
     * spend one after the other without waiting, and each callback completes independently. Only
     * the coin callback posts account_delete and shows the success toast.
     */
    fun updateCoinsServer(stepCoins: Int, stepGems: Int) {
        logd("updateCoinsServer run:")
        val time = System.currentTimeMillis().toString()
        val token_t: String = "YOUR_TOKEN_SALT"
        val token_byte: String = "${time}${token_t}"
        val token_md5 = HexUtils.md5ToString(token_byte)
        val token: String = token_md5.lowercase(Locale.getDefault())
        val userToken = App.prefs.pull("user_token", "")

        val successText = R.string.str_delete_success
        // Zero and negative counts both count as nothing to spend: account_delete is posted and
        // success shown with no server call, and even a positive stepGems is then skipped.
        if (stepCoins < 1) {
            EventBus.getDefault().post(MyEvent("account_delete"))
            Toast.makeText(this, successText, Toast.LENGTH_SHORT).show()
            LoadingDialog.hide()
            return
        }

        // Spends the whole balance, passing 2 * stepCoins as the second amount (stepCoins 5 gives
        // 10). A null result is treated as a network failure; otherwise it.sms is stored as the
        // new coin balance.
        willCostCommonCoins(this, stepCoins, 2 * stepCoins, 1002) {
            if (it != null) {
                logd("update_score: ${it.sms}")
                // The success work runs on the main thread because it shows a toast, touches the
                // dialog and writes prefs.
                runOnUiThread {
                    EventBus.getDefault()
                        .post(MyEvent("update_coins", coins = it.sms))
                    App.prefs.push("coins", it.sms)
                    LoadingDialog.hide()
                    EventBus.getDefault()
                        .post(MyEvent("account_delete"))
                    // The deletion is announced only after the coin balance has been written back,
                    // so listeners of account_delete see the updated coins.
                    Toast.makeText(this, successText, Toast.LENGTH_SHORT).show()
                }
            } else {
                LoadingDialog.hide()
                Toast.makeText(this, R.string.str_no_network, Toast.LENGTH_SHORT).show()
            }
        }
        // Runs whatever the coin result is, even with stepGems 0. Each of the two callbacks hides
        // the loading dialog, so whichever finishes first removes it.
        willCostCommonGems(this, stepGems, 2 * stepGems, 1002) {
            if (it != null) {
                logd("update_score: ${it.sms}")
                runOnUiThread {
                    EventBus.getDefault()
                        .post(MyEvent("update_gems", coins = it.sms))
                    App.prefs.push("gems", it.sms)
                    LoadingDialog.hide()
                }
            } else {
                LoadingDialog.hide()
                Toast.makeText(this, R.string.str_no_network, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 此时的stepCoins,可以为0，此时代表只是更新数据
     */
    fun updateCoinsServer2(stepCoins: Int, stepGems: Int) {
        // A positive stepGems and a positive stepCoins each trigger their own spend followed by
        // the same profile-reset form post. Only the coin path announces account_delete, and when
        // both are positive both chains run at once.
        logd("updateCoinsServer run:")
        // The token is the lowercase MD5 of the millisecond timestamp followed by a fixed salt,
        // and the same timestamp goes into every form below as "time".
        val time = System.currentTimeMillis().toString()
        val token_t: String = "YOUR_TOKEN_SALT"
        val token_byte: String = "${time}${token_t}"
        val token_md5 = HexUtils.md5ToString(token_byte)
        val token: String = token_md5.lowercase(Locale.getDefault())
        // An empty string is sent when no user token has been stored.
        val userToken = App.prefs.pull("user_token", "")
        val successText = R.string.str_delete_success

        // Unlike updateCoinsServer, a zero gem count starts no gem request at all.
        if (stepGems > 0) {
            willCostCommonGems(this, stepGems, 2 * stepGems, 1002) {
                if (it != null) {
                    logd("update_score: ${it.sms}")
                    runOnUiThread {
                        EventBus.getDefault()
                            .post(MyEvent("update_gems", coins = it.sms))
                        App.prefs.push("gems", it.sms)

                        // The fallback name is the last 8 characters of MY_UUID; a 36-character id
                        // gives substring(28, 36).
                        val idLength = 8
                        var user_id_temp = ""
                        if (MY_UUID.length >= idLength) {
                            user_id_temp = MY_UUID.substring(MY_UUID.length - idLength, MY_UUID.length)
                        } else {
                            // Shorter ids get a random entry from userIds, which must not be empty
                            // here because nextInt(0) throws.
                            val randomIndex = Random().nextInt(userIds.size)
                            user_id_temp = userIds[randomIndex]
                        }
                        val user_icon_temp_dest =
                            App.prefs.pull("user_icon", -1)
                        // A stored "user_id" takes priority, so the generated fallback is used
                        // only when none has been saved.
                        val user_name_temp_dest =
                            App.prefs.pull("user_id", user_id_temp)
                        // is_vip is 10 by default and 1002 when the pref_is_vip flag is set.
                        var is_vip = 10
                        if (App.prefs.pull("pref_is_vip", false) as Boolean) {
                            is_vip = 1002
                        }
                        // Posts the profile with every real identity field blanked and only the
                        // temporary name and icon filled. The response is parsed as UserModel, and
                        // life(this) ties the subscription to this activity's lifecycle.
                        RxHttp.postForm("https://api.example/video4_user_google_info")
                            .add("time", time)
                            .add("token", token)
                            .add("device_id", MY_UUID)
                            .add("user_token", userToken)
                            .add("is_google_sign", 10)
                            .add("user_id", "")
                            .add("user_icon", -1)
                            .add("user_icon_url", "")
                            .add("email", "")
                            .add("user_name", "")
                            .add("given_name", "")
                            .add("family_name", "")
                            .add("language", Locale.getDefault().language)
                            .add("region", Locale.getDefault().country)
                            .add("is_vip", is_vip)
                            .add("user_name_temp", user_name_temp_dest)
                            .add("user_icon_temp", user_icon_temp_dest)
                            .toObservable(UserModel::class.java)
                            .life(this)
                            .subscribe({
                                logd("update run run:")
                                runOnUiThread {
                                    LoadingDialog.hide()
                                    // A response without data leaves prefs as they are; with data,
                                    // the temporary name and icon are kept and the real id, icon
                                    // address and email are cleared.
                                    if (it.data != null) {
                                        App.prefs.push("user_icon", user_icon_temp_dest)
                                        App.prefs.push("user_id", user_name_temp_dest)

                                        App.prefs.push("user_id_real", "")
                                        App.prefs.push("user_icon_url", "")
                                        App.prefs.push("email", "")
                                    }
                                }
                            }, {
                                logd("update err run: ${it.message}")
                                runOnUiThread {
                                    LoadingDialog.hide()
                                }
                            })
                    }
                } else {
                    LoadingDialog.hide()
                    Toast.makeText(this, R.string.str_no_network, Toast.LENGTH_SHORT).show()
                }
            }
        }
        if (stepCoins > 0) {
            // Same spend rule as in updateCoinsServer: the amount is the full balance and the
            // second argument is twice it.
            willCostCommonCoins(this, stepCoins, 2 * stepCoins, 1002) {
                if (it != null) {
                    logd("update_score: ${it.sms}")
                    runOnUiThread {
                        EventBus.getDefault()
                            .post(MyEvent("update_coins", coins = it.sms))
                        App.prefs.push("coins", it.sms)

                        val idLength = 8
                        var user_id_temp = ""
                        if (MY_UUID.length >= idLength) {
                            user_id_temp = MY_UUID.substring(MY_UUID.length - idLength, MY_UUID.length)
                        } else {
                            val randomIndex = Random().nextInt(userIds.size)
                            user_id_temp = userIds[randomIndex]
                        }
                        val user_icon_temp_dest =
                            App.prefs.pull("user_icon", -1)
                        val user_name_temp_dest =
                            App.prefs.pull("user_id", user_id_temp)
                        var is_vip = 10
                        if (App.prefs.pull("pref_is_vip", false) as Boolean) {
                            is_vip = 1002
                        }
                        RxHttp.postForm("https://api.example/video4_user_google_info")
                            .add("time", time)
                            .add("token", token)
                            .add("device_id", MY_UUID)
                            .add("user_token", userToken)
                            .add("is_google_sign", 10)
                            .add("user_id", "")
                            .add("user_icon", -1)
                            .add("user_icon_url", "")
                            .add("email", "")
                            .add("user_name", "")
                            .add("given_name", "")
                            .add("family_name", "")
                            .add("language", Locale.getDefault().language)
                            .add("region", Locale.getDefault().country)
                            .add("is_vip", is_vip)
                            .add("user_name_temp", user_name_temp_dest)
                            .add("user_icon_temp", user_icon_temp_dest)
                            .toObservable(UserModel::class.java)
                            .life(this)
                            .subscribe({
                                logd("update run run:")
                                runOnUiThread {
                                    LoadingDialog.hide()
                                    if (it.data != null) {
                                        App.prefs.push("user_icon", user_icon_temp_dest)
                                        App.prefs.push("user_id", user_name_temp_dest)

                                        App.prefs.push("user_id_real", "")
                                        App.prefs.push("user_icon_url", "")
                                        App.prefs.push("email", "")

                                        // Here account_delete is posted only after the server has
                                        // returned data, unlike updateCoinsServer where a
                                        // successful spend is enough.
                                        EventBus.getDefault()
                                            .post(MyEvent("account_delete"))
                                        Toast.makeText(this, successText, Toast.LENGTH_SHORT)
                                            .show()
                                    } else {
                                        // Missing data in an otherwise successful response is
                                        // reported with the same no-network message as a transport
                                        // error.
                                        Toast.makeText(this, R.string.str_no_network, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }, {
                                logd("update err run: ${it.message}")
                                runOnUiThread {
                                    LoadingDialog.hide()
                                    Toast.makeText(this, R.string.str_no_network, Toast.LENGTH_SHORT).show()
                                }
                            })
                    }
                } else {
                    LoadingDialog.hide()
                    Toast.makeText(this, R.string.str_no_network, Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            // Reached when stepCoins is zero or less, possibly while a gem chain from above is
            // still running.
            var is_vip = 10
            if (App.prefs.pull("pref_is_vip", false) as Boolean) {
                is_vip = 1002
            }
            // Unlike the spend chains, this form sends is_google_sign 1002 and user_icon 0 and has
            // no temporary name or icon fields, so nothing local is rewritten on success.
            RxHttp.postForm("https://api.example/video4_user_google_info")
                .add("time", time)
                .add("token", token)
                .add("device_id", MY_UUID)
                .add("user_token", userToken)
                .add("is_google_sign", 1002)
                .add("user_id", "")
                .add("user_icon", 0)
                .add("user_icon_url", "")
                .add("email", "")
                .add("user_name", "")
                .add("given_name", "")
                .add("family_name", "")
                .add("language", Locale.getDefault().language)
                .add("region", Locale.getDefault().country)
                .add("is_vip", is_vip)
                .toObservable(UserModel::class.java)
                .life(this)
                .subscribe({
                    logd("update run run:")
                    runOnUiThread {
                        LoadingDialog.hide()
                        // Success depends only on the response carrying data, and then the
                        // deletion is announced and the success toast shown.
                        if (it.data != null) {
                            EventBus.getDefault()
                                .post(MyEvent("account_delete"))
                            // 提示网络操作ok
                            Toast.makeText(this, successText, Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(this, R.string.str_no_network, Toast.LENGTH_SHORT).show()
                        }
                    }
                }, {
                    // Any error from the request or from parsing ends here: the dialog is hidden
                    // and the no-network message shown.
                    logd("update err run: ${it.message}")
                    runOnUiThread {
                        LoadingDialog.hide()
                        Toast.makeText(this, R.string.str_no_network, Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }
}
