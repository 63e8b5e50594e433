/*
 * Holds app-wide state and the calls that move a user's coin and gem balances: mutable flags and
 * prices, a download folder, a device and user info map, and RxHttp form posts that charge, refund
 * or read balances. Each balance call builds a form from the current time, an MD5 token of that
 * time plus a fixed suffix, the device id, and the email and user token read from App.prefs. It
 * posts the form bound to the activity's lifecycle and returns to the UI thread before touching
 * state. The plain variants write the returned balance to App.prefs and post an EventBus MyEvent
 * ("update_coins" or "update_gems"), while the Batch and Common variants hand the raw model to the
 * caller instead. Avatar helpers convert between drawables and the numeric codes 101 to 110.
 */
package com.prirara.ai.android.cons

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ScreenUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.kling.ai.video.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.CoinsModel
import com.prirara.ai.android.models.FavImageModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.HexUtils
import com.prirara.ai.android.utils.ParamUtils
import com.prirara.ai.android.utils.RxTransformer
import com.rxjava.rxlife.life
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.File
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

val userIds = arrayListOf(
    "uh3456jc",
    "nnjyuhv8",
    "cdsweiuy",
    "287duhcy",
    "unhniy8d",
    "xby67296",
    "bhyu6duc",
    "uyte78sk",
    "cnht234g",
    "cjhyd780",
    "2bhuys53",
    "chhjk532"
)

/**
 * Order matters: index i holds the drawable that getRes returns for code 101 + i, so index 0 pairs
 * with 101 and index 9 with the fallback 110.
 */
val userIcons = arrayListOf(
    R.drawable.ic_avator1,
    R.drawable.ic_avator2,
    R.drawable.ic_avator3,
    R.drawable.ic_avator4,
    R.drawable.ic_avator5,
    R.drawable.ic_avator6,
    R.drawable.ic_avator7,
    R.drawable.ic_avator8,
    R.drawable.ic_avator9,
    R.drawable.ic_avator10,
)

val coinCount = 0

var isEmulatorByCpu = false

var isForce = false

var isNeedLoginServer = false //是否检测登录

var isOpenNsfw =false //是否有18利用

var isShowDevelopModel = false

var isShowDiscord = false

val isShaperCoinDiscount = -1 //是否 开启优惠

/**
 * The defaults put the discounted price at half the full price, 80 against 160, and both are vars
 * so other code can change them at runtime.
 */
var curVidHugCoinCount = 160
var discountVidHugCoinCount = 80 //优惠价格

var isVidHugCoinDiscount = 1002

var curVidImgCoinCount = 160
var discountVidImgCoinCount = 80 //优惠价格

var isVidImgCoinDiscount = 1002


/**
 * Resolves a folder under shared external storage and creates it, with any missing parents, when
 * absent. The absolute path is returned whether or not mkdirs succeeded.
 */
private fun publicFileDirectory(path: String): String {
    val dir: File = Environment.getExternalStoragePublicDirectory(path)
    if (!dir.exists()) {
        dir.mkdirs()
    }
    return dir.absolutePath
}

/**
 * On API 29 and above, per isAbove29, only the bare Downloads folder name is passed to
 * publicFileDirectory, which resolves it under public storage. Below 29, the full path is built by
 * hand from the external storage root. Both branches end in the same "AIVideo_Music" subfolder,
 * for example "<storage root>/Download/AIVideo_Music".
 */
fun getDownloadPath(): String {
    return if (com.prirara.ai.android.utils.AppUtils.isAbove29()) {
        publicFileDirectory(DEFAULT_PATH_Q + File.separator + "AIVideo_Music")
    } else {
        val path: String = DEFAULT_PATH + File.separator + "AIVideo_Music"
        val file = File(path)

        // 如果文件夹不存在，创建文件夹
        if (!file.exists()) {
            file.mkdirs()
        }
        path
    }
}

/**
 * Computed once when this file's properties initialize. It is sent as device_id in every balance
 * request and as both device_id and user_id in post2My.
 */
val MY_UUID = DeviceUtils.getUniqueDeviceId()

private var DEFAULT_PATH =
    Environment.getExternalStorageDirectory().absolutePath + File.separator + Environment.DIRECTORY_DOWNLOADS

private var DEFAULT_PATH_Q = Environment.DIRECTORY_DOWNLOADS

/**
 * Must stay below DEFAULT_PATH and DEFAULT_PATH_Q. Top-level properties initialize in declaration
 * order, so if this line moved above them, getDownloadPath would read them before they were set.
 */
private val DOWNLOAD_DIR = getDownloadPath()

/**
 * These getters reread App.prefs on every access. VIP status is encoded as the string "1002" for
 * true and "-1" for false, the same convention used by the device flags below.
 */
private val userVip get() = if (App.prefs.pull("pref_is_vip", false)) "1002" else "-1"
private val userSelfToken get() = App.prefs.pull("user_token", "")
private val userCoins get() = App.prefs.pull("coins", 0)

private val deviceBrand = Build.BRAND
private val deviceCpuAbi = Build.CPU_ABI
private val deviceAndroidOSVersion =
    Build.VERSION.RELEASE

// header 中展示
val allHeaders: HashMap<String, String> = run {
    val headers = hashMapOf<String, String>()
    try {
        //common args
        headers["common_pkg_name"] = App.mdContext?.packageName.toString()
        headers["common_is_user_vip"] = userVip
        headers["common_user_token"] = userSelfToken
        headers["common_user_coins"] = userCoins.toString()
        headers["common_user_email"] = App.prefs.pull("email", "")
        // The order is height then width, so a portrait 2400 by 1080 screen gives "2400x1080".
        headers["common_device_resolution"] =
            "${ScreenUtils.getAppScreenHeight()}x${ScreenUtils.getAppScreenWidth()}"
        headers["common_app_version"] = AppUtils.getAppVersionName()
        headers["common_device_brand"] = deviceBrand
        headers["common_device_cpu_abi"] = deviceCpuAbi
        headers["common_device_android_os_version"] = deviceAndroidOSVersion
        headers["common_sdk_version"] = DeviceUtils.getSDKVersionName()
        headers["common_uuid"] = MY_UUID
        headers["common_device_name"] = DeviceUtils.getManufacturer()
        headers["common_device_model"] = DeviceUtils.getModel()
        headers["common_is_device_root"] = if (DeviceUtils.isDeviceRooted()) "1002" else "-1"
        // Reports an emulator if either the AppUtils check or the isEmulatorByCpu flag is true, as
        // isEmulatorByCpu stood when this map was built.
        headers["common_is_device_emulator"] =
            if (com.prirara.ai.android.utils.AppUtils.isEmulator() || isEmulatorByCpu) "1002" else "-1"
        headers["common_is_device_tablet"] = if (DeviceUtils.isTablet()) "1002" else "-1"
        headers["common_is_open_developer_setting"] =
            if (DeviceUtils.isDevelopmentSettingsEnabled()) "1002" else "-1"
    } catch (e: Exception) {
    }
    headers
}


 var useOld = true

val nsfwList: MutableList<String> = ArrayList()

val nsfwList18: MutableList<String> = ArrayList()

var isCheckGpu = 1001


///coins model , when "vip" user flag set 1002 use vip coins consume
fun giveBackCoins(
    activity: FragmentActivity,
    vipCoins: Int,
    normalCoins: Int,
    vipFlag: Int
) {
    // vipFlag 1002 selects vipCoins and any other value selects normalCoins. For example, vipCoins
    // 5, normalCoins 10 and vipFlag 1001 refund 10. The request is sent with type 1002, the reward
    // type.
    val shouldGive = if (vipFlag == 1002) vipCoins else normalCoins
    logd("giveBackCoins run:")
    val curTime: Long = System.currentTimeMillis()
    // The token is the lowercase hex MD5 of the millisecond time string followed by the fixed
    // suffix. The same curTime goes out as "time", so the two fields always match.
    val token =
        HexUtils.md5ToString(curTime.toString() + "TOKEN_SALT_PLACEHOLDER").lowercase(Locale.getDefault())
    val user_token = App.prefs.pull("user_token", "")
    val email = App.prefs.pull("email", "")

    val paramMap = hashMapOf(
        "time" to "$curTime",
        "token" to token,
        "device_id" to MY_UUID,
        "email" to email,
        "user_token" to user_token,
        "type" to 1002, //1001 cost 1002 rewarded
        "coins" to shouldGive,
    )

    // life(activity) ties the subscription to the activity's lifecycle, so no callback runs once
    // the activity is destroyed.
    RxHttp.postForm("https://api.example/video4_g_sc")
        .addAll(paramMap)
        .toObservable(CoinsModel::class.java)
        .life(activity)
        .subscribe({ model ->
            activity.runOnUiThread {
                // The balance returned by the server (model.sms) replaces the local "coins" pref
                // rather than being added to it. Errors are only passed to logd, which discards
                // them, so a failed refund changes nothing locally.
                logd("giveBackCoins update_score: ${model.sms}")
                EventBus.getDefault().post(MyEvent("update_coins", coins = model.sms))
                App.prefs.push("coins", model.sms)
            }
        }, { e ->
            logd("giveBackCoins err: ${e.message}")
        })
}

///coins model , when "vip" user flag set 1002 use vip coins consume
fun giveBackCoinsBatch(
    activity: FragmentActivity,
    vipCoins: Int,
    normalCoins: Int,
    vipFlag: Int,
    consumer: MyCallBack<CoinsModel?>
) {
    // Sends the same refund request as giveBackCoins but neither writes prefs nor posts an event.
    // The caller receives the model, or null on any network or parse error, and must apply the
    // balance itself.
    val shouldGive = if (vipFlag == 1002) vipCoins else normalCoins
    logd("giveBackCoinsBatch run:")
    val curTime: Long = System.currentTimeMillis()
    val token =
        HexUtils.md5ToString(curTime.toString() + "TOKEN_SALT_PLACEHOLDER").lowercase(Locale.getDefault())
    val user_token = App.prefs.pull("user_token", "")
    val email = App.prefs.pull("email", "")

    val paramMap = hashMapOf(
        "time" to "$curTime",
        "token" to token,
        "device_id" to MY_UUID,
        "email" to email,
        "user_token" to user_token,
        "type" to 1002, //1001 cost 1002 rewarded
        "coins" to shouldGive,
    )

    RxHttp.postForm("https://api.example/video4_g_sc")
        .addAll(paramMap)
        .toObservable(CoinsModel::class.java)
        .life(activity)
        .subscribe({ model ->
            activity.runOnUiThread {
                consumer.accept(model)
            }
        }, { e ->
            logd("giveBackCoinsBatch err: ${e.message}")
            activity.runOnUiThread { consumer.accept(null) }
        })
}


fun willCostCoins(
    activity: FragmentActivity,
    vipCoins: Int,
    normalCoins: Int,
    vipFlag: Int,
    callBack: MyCallBack<Boolean>
) {
    // Charges with type 1001. The callback gets true only after the new balance is saved and
    // broadcast, and true means a response was parsed, whatever sms holds. Any error gives false
    // and leaves the local balance as it was.
    val shouldCost = if (vipFlag == 1002) vipCoins else normalCoins
    logd("common cost Coins run: $vipCoins + $normalCoins + $vipFlag")
    val curTime: Long = System.currentTimeMillis()
    val token =
        HexUtils.md5ToString(curTime.toString() + "TOKEN_SALT_PLACEHOLDER").lowercase(Locale.getDefault())
    val user_token = App.prefs.pull("user_token", "")
    val email = App.prefs.pull("email", "")

    val paramMap = hashMapOf(
        "time" to "$curTime",
        "token" to token,
        "device_id" to MY_UUID,
        "email" to email,
        "user_token" to user_token,
        "type" to 1001, //1001 cost 1002 rewarded
        "coins" to shouldCost,
    )

    RxHttp.postForm("https://api.example/video4_g_sc")
        .addAll(paramMap)
        .toObservable(CoinsModel::class.java)
        .life(activity)
        .subscribe({ model ->
            activity.runOnUiThread {
                logd("will cost coins update_score: ${model.sms}")
                EventBus.getDefault().post(MyEvent("update_coins", coins = model.sms))
                App.prefs.push("coins", model.sms)
                callBack.accept(true)
            }
        }, { e ->
            logd("will cost coins err: ${e.message}")
            activity.runOnUiThread {
                callBack.accept(false)
            }
        })
}

///coins model , when "vip" user flag set 1002 use vip coins consume
fun willCostCommonCoins(
    activity: FragmentActivity,
    vipCoins: Int,
    normalCoins: Int,
    vipFlag: Int,
    callBack: MyCallBack<CoinsModel?>
) {
    // Sends the same charge request as willCostCoins but leaves prefs and events to the caller.
    // The caller gets the parsed model, or null on failure.
    val shouldCost = if (vipFlag == 1002) vipCoins else normalCoins
    logd("cost Coins run: $vipCoins + $normalCoins + $vipFlag")
    val curTime: Long = System.currentTimeMillis()
    val token =
        HexUtils.md5ToString(curTime.toString() + "TOKEN_SALT_PLACEHOLDER").lowercase(Locale.getDefault())
    val email = App.prefs.pull("email", "")
    val user_token = App.prefs.pull("user_token", "")
    logd("willCostCommonCoins usertoken: ${user_token}")

    val paramMap = hashMapOf(
        "time" to "$curTime",
        "token" to token,
        "device_id" to MY_UUID,
        "email" to email,
        "user_token" to user_token,
        "type" to 1001, //1001 cost 1002 rewarded
        "coins" to shouldCost,
    )

    RxHttp.postForm("https://api.example/video4_g_sc")
        .addAll(paramMap)
        .toObservable(CoinsModel::class.java)
        .life(activity)
        .subscribe({ model ->
            activity.runOnUiThread {
                logd("willCostCommonCoins: $model")
                callBack.accept(model)
            }
        }, { e ->
            logd("willCostCommonCoins err: ${e.message}")
            activity.runOnUiThread {
                callBack.accept(null)
            }
        })
}

///gems model , when "vip" user flag set 1002 use vip coins consume
fun giveBackGems(
    activity: FragmentActivity,
    vipCoins: Int,
    normalCoins: Int,
    vipFlag: Int
) {
    // Mirrors giveBackCoins against the gems endpoint. The result goes to the "gems" pref and an
    // "update_gems" event, and the gem count is still passed through MyEvent's coins parameter.
    val shouldGive = if (vipFlag == 1002) vipCoins else normalCoins
    logd("giveBackCoins run:")
    val curTime: Long = System.currentTimeMillis()
    val token =
        HexUtils.md5ToString(curTime.toString() + "TOKEN_SALT_PLACEHOLDER").lowercase(Locale.getDefault())
    val user_token = App.prefs.pull("user_token", "")
    val email = App.prefs.pull("email", "")

    val paramMap = hashMapOf(
        "time" to "$curTime",
        "token" to token,
        "device_id" to MY_UUID,
        "email" to email,
        "user_token" to user_token,
        "type" to 1002, //1001 cost 1002 rewarded
        "coins" to shouldGive,
    )

    RxHttp.postForm("https://api.example/video4_vip_g_sc")
        .addAll(paramMap)
        .toObservable(CoinsModel::class.java)
        .life(activity)
        .subscribe({ model ->
            activity.runOnUiThread {
                logd("giveBackCoins update_score: ${model.sms}")
                EventBus.getDefault().post(MyEvent("update_gems", coins = model.sms))
                App.prefs.push("gems", model.sms)
            }
        }, { e ->
            logd("giveBackCoins err: ${e.message}")
        })
}


///gems model , when "vip" user flag set 1002 use vip coins consume
fun giveBackGemsBatch(
    activity: FragmentActivity,
    vipCoins: Int,
    normalCoins: Int,
    vipFlag: Int,
    consumer: MyCallBack<CoinsModel?>
) {
    // Gem counterpart of giveBackCoinsBatch: it posts the reward request and returns the model, or
    // null on failure, without touching prefs.
    val shouldGive = if (vipFlag == 1002) vipCoins else normalCoins
    logd("giveBackCoinsBatch run:")
    val curTime: Long = System.currentTimeMillis()
    val token =
        HexUtils.md5ToString(curTime.toString() + "TOKEN_SALT_PLACEHOLDER").lowercase(Locale.getDefault())
    val user_token = App.prefs.pull("user_token", "")
    val email = App.prefs.pull("email", "")

    val paramMap = hashMapOf(
        "time" to "$curTime",
        "token" to token,
        "device_id" to MY_UUID,
        "email" to email,
        "user_token" to user_token,
        "type" to 1002, //1001 cost 1002 rewarded
        "coins" to shouldGive,
    )

    RxHttp.postForm("https://api.example/video4_vip_g_sc")
        .addAll(paramMap)
        .toObservable(CoinsModel::class.java)
        .life(activity)
        .subscribe({ model ->
            activity.runOnUiThread {
                consumer.accept(model)
            }
        }, { e ->
            logd("giveBackCoinsBatch err: ${e.message}")
            activity.runOnUiThread { consumer.accept(null) }
        })
}

fun willCostGems(
    activity: FragmentActivity,
    vipCoins: Int,
    normalCoins: Int,
    vipFlag: Int,
    callBack: MyCallBack<Boolean>
) {
    // Gem counterpart of willCostCoins. It stores the balance and sends "update_gems" before
    // reporting true, and reports false on error.
    val shouldCost = if (vipFlag == 1002) vipCoins else normalCoins
    logd("common cost Coins run: $vipCoins + $normalCoins + $vipFlag")
    val curTime: Long = System.currentTimeMillis()
    val token =
        HexUtils.md5ToString(curTime.toString() + "TOKEN_SALT_PLACEHOLDER").lowercase(Locale.getDefault())
    val user_token = App.prefs.pull("user_token", "")
    val email = App.prefs.pull("email", "")

    val paramMap = hashMapOf(
        "time" to "$curTime",
        "token" to token,
        "device_id" to MY_UUID,
        "email" to email,
        "user_token" to user_token,
        "type" to 1001, //1001 cost 1002 rewarded
        "coins" to shouldCost,
    )

    RxHttp.postForm("https://api.example/video4_vip_g_sc")
        .addAll(paramMap)
        .toObservable(CoinsModel::class.java)
        .life(activity)
        .subscribe({ model ->
            activity.runOnUiThread {
                logd("will cost coins update_score: ${model.sms}")
                EventBus.getDefault().post(MyEvent("update_gems", coins = model.sms))
                App.prefs.push("gems", model.sms)
                callBack.accept(true)
            }
        }, { e ->
            logd("will cost coins err: ${e.message}")
            activity.runOnUiThread {
                callBack.accept(false)
            }
        })
}


///gems model , when "vip" user flag set 1002 use vip coins consume
fun willCostCommonGems(
    activity: FragmentActivity,
    vipCoins: Int,
    normalCoins: Int,
    vipFlag: Int,
    callBack: MyCallBack<CoinsModel?>
) {
    // Gem counterpart of willCostCommonCoins, returning the raw model, or null, with no side
    // effects on prefs.
    val shouldCost = if (vipFlag == 1002) vipCoins else normalCoins
    logd("cost Coins run: $vipCoins + $normalCoins + $vipFlag")
    val curTime: Long = System.currentTimeMillis()
    val token =
        HexUtils.md5ToString(curTime.toString() + "TOKEN_SALT_PLACEHOLDER").lowercase(Locale.getDefault())
    val email = App.prefs.pull("email", "")
    val user_token = App.prefs.pull("user_token", "")
    logd("willCostCommonCoins usertoken: ${user_token}")

    val paramMap = hashMapOf(
        "time" to "$curTime",
        "token" to token,
        "device_id" to MY_UUID,
        "email" to email,
        "user_token" to user_token,
        "type" to 1001, //1001 cost 1002 rewarded
        "coins" to shouldCost,
    )

    RxHttp.postForm("https://api.example/video4_vip_g_sc")
        .addAll(paramMap)
        .toObservable(CoinsModel::class.java)
        .life(activity)
        .subscribe({ model ->
            activity.runOnUiThread {
                logd("willCostCommonCoins: $model")
                callBack.accept(model)
            }
        }, { e ->
            logd("willCostCommonCoins err: ${e.message}")
            activity.runOnUiThread {
                callBack.accept(null)
            }
        })

}

fun post2My(
    mActivity: FragmentActivity,
    prompt: String,
    model_type: String,
    resultVidUrl: String,
    resultImgUrl: String,
    tag: String,
    callBack: MyCallBack<FavImageModel?>
) {
    // Most form keys are sent as empty strings. Only the device id, the stored user token, name,
    // icon URL and email, and the caller's URLs, tag, model type and prompt carry values.
    val userToken = App.prefs.pull("user_token", "")
    val user_id_real = App.prefs.pull("user_id_real", "")
    val icon_url = App.prefs.pull("user_icon_url", "")
    val email = App.prefs.pull("email", "")

    val paramMap = mapOf(
        "denoise" to "",
        "seed" to "",
        "final_steps" to "",
        "engine_vip" to "",
        "engine_coins" to "",
        "time" to "",
        "token" to "",
        "device_id" to MY_UUID,
        "user_token" to userToken,
        "is_vip" to "",
        "username" to user_id_real,
        "user_icon_temp" to "103",
        "language" to "en",
        "region" to "US",
        "user_icon_url" to icon_url,
        "email" to email,
        "image_url" to resultImgUrl,
        "engine_name" to "",
        "model_type" to model_type,
        "style_type" to "",
        "weight" to "",
        "cat_tags" to tag,
        "video_url" to resultVidUrl,
        "opt_prompt" to "",
        "is_post" to "1001",
        "user_id" to MY_UUID,
        "image_promot" to prompt,
        "negative_prompt" to ""
    )

    RxHttp.postForm("https://api.example/video4_oneusersquare_app")
        .addAll(paramMap)
        .toObservable(FavImageModel::class.java)
        .life(mActivity)
        .subscribe({ model ->
            mActivity.runOnUiThread {
                logd("save my data yes: $model")
                callBack.accept(model)
            }
        }, { e ->
            mActivity.runOnUiThread {
                logd("save my data err: ${e.message}")
                callBack.accept(null)
            }
        })
}

fun deleteMineImageServerUrl(
    activity: FragmentActivity,
    image_id: String, callBack: MyCallBack<Boolean>
) {
    // The loading dialog is hidden on both the success and the error path before the callback
    // runs. The returned UserModel is ignored, so true only means a response was parsed.
    LoadingDialog.show(activity, false, null)

    // ParamUtils.getTimeToken supplies a pair read by position: index 0 goes out as "time" and
    // index 1 as "token".
    val timeAndToken = ParamUtils.getTimeToken()
    val paramMap = mapOf(
        "time" to timeAndToken[0],
        "token" to timeAndToken[1],
        "image_id" to image_id,
    )

    RxHttp.postForm("https://api.example/video4_Del_Square_images_app")
        .addAll(paramMap)
        .toObservable(UserModel::class.java)
        .life(activity)
        .subscribe({ user ->
            activity.runOnUiThread {
                LoadingDialog.hide()
                callBack.accept(true)
            }
        }, { e ->
            activity.runOnUiThread {
                LoadingDialog.hide()
                callBack.accept(false)
            }
        })
}


fun dealSDPermission(
    activity: FragmentActivity,
    callBack: MyCallBack<Boolean>, consumer: MyCallBack<List<String?>>
) {

    // On Android 13 and above, per isAbove33, the media image and video permissions are requested;
    // older versions request READ_EXTERNAL_STORAGE instead. A full grant calls callBack with true.
    // A denial marked do-not-ask-again passes the denied list to consumer without calling
    // callBack, and any other denial calls callBack with false. onGranted with allGranted false
    // calls neither.
    if (com.prirara.ai.android.utils.AppUtils.isAbove33()) {
        XXPermissions
            .with(activity)
            .permission(Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String?>, allGranted: Boolean) {
                    if (allGranted) {
                        callBack.accept(true)
                    }
                }

                override fun onDenied(permissions: List<String?>, doNotAskAgain: Boolean) {
                    if (doNotAskAgain) {
                        consumer.accept(permissions)
                    } else {
                        callBack.accept(false)
                    }
                }
            })
    } else {
        XXPermissions
            .with(activity)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String?>, allGranted: Boolean) {
                    if (allGranted) {
                        callBack.accept(true)
                    }
                }

                override fun onDenied(permissions: List<String?>, doNotAskAgain: Boolean) {
                    if (doNotAskAgain) {
                        consumer.accept(permissions)
                    } else {
                        callBack.accept(false)
                    }
                }

            })
    }
}

fun runAsync(
    callBack: MyCallBack<Boolean>,
    consumer: Consumer<Boolean>?,
    errorConsumer: Consumer<Throwable>?
): Disposable {
    // callBack runs inside the create block before true is emitted, so it executes on whatever
    // thread RxTransformer.observable2Main arranges for subscription. The isDisposed check skips
    // both the callback and the emission if the subscriber has already disposed. The returned
    // Disposable lets the caller cancel.
    return Observable.create<Boolean> {
        if (!it.isDisposed) {
            callBack.accept(true)
            it.onNext(true)
            it.onComplete()
        }
    }.compose(RxTransformer.observable2Main()).subscribe(consumer, errorConsumer)

}

fun getIconId(resId: Int): Int {
    // Avatars 1 to 9 map to 101 to 109. Every other id, including ic_avator10 and unknown
    // resources, maps to 110.
    return when (resId) {
        R.drawable.ic_avator1 -> 101
        R.drawable.ic_avator2 -> 102
        R.drawable.ic_avator3 -> 103
        R.drawable.ic_avator4 -> 104
        R.drawable.ic_avator5 -> 105
        R.drawable.ic_avator6 -> 106
        R.drawable.ic_avator7 -> 107
        R.drawable.ic_avator8 -> 108
        R.drawable.ic_avator9 -> 109
        else -> 110
    }
}

fun getRes(id: Int): Int {
    // Inverse of getIconId: 110 and any unrecognized code fall back to ic_avator10. So converting
    // any of the ten userIcons to a code and back returns the same drawable.
    return when (id) {
        101 -> R.drawable.ic_avator1
        102 -> R.drawable.ic_avator2
        103 -> R.drawable.ic_avator3
        104 -> R.drawable.ic_avator4
        105 -> R.drawable.ic_avator5
        106 -> R.drawable.ic_avator6
        107 -> R.drawable.ic_avator7
        108 -> R.drawable.ic_avator8
        109 -> R.drawable.ic_avator9
        else -> R.drawable.ic_avator10
    }
}

// Logging is disabled; messages are discarded.
fun logd(msg: String) {
}

/**
 * Holds the same user and device fields as allHeaders, keyed without the "common_" prefix and with
 * no package name, but reads them fresh on each call. Resolution and version come from the app's
 * own AppUtils using the given activity. The emulator flag comes from DeviceUtils alone and
 * ignores isEmulatorByCpu. An exception stops filling partway and keeps the keys already written.
 */
fun Bundle.commonInfo(context: Activity) {
    try {
        //common args
        this.putString("is_user_vip", userVip)
        this.putString("user_token", userSelfToken)
        this.putString("user_coins", userCoins.toString())
        this.putString("user_email", App.prefs.pull("email", ""))
        this.putString(
            "device_resolution",
            com.prirara.ai.android.utils.AppUtils.getScreenResolution(context)
        )
        this.putString("app_version", com.prirara.ai.android.utils.AppUtils.getAppVersionName(context))
        this.putString("device_brand", deviceBrand)
        this.putString("device_cpu_abi", deviceCpuAbi)
        this.putString("device_android_os_version", deviceAndroidOSVersion)
        this.putString("sdk_version", DeviceUtils.getSDKVersionName())
        this.putString("uuid", MY_UUID)
        this.putString("device_name", DeviceUtils.getManufacturer())
        this.putString("device_model", DeviceUtils.getModel())
        this.putString("is_device_root", if (DeviceUtils.isDeviceRooted()) "1002" else "-1")
        this.putString(
            "is_device_emulator",
            if (DeviceUtils.isEmulator()) "1002" else "-1"
        )
        this.putString("is_device_tablet", if (DeviceUtils.isTablet()) "1002" else "-1")
        this.putString(
            "is_open_developer_setting",
            if (DeviceUtils.isDevelopmentSettingsEnabled()) "1002" else "-1"
        )
    } catch (e: Exception) {
    }
}

/**
 * Does nothing unless a non-blank email is stored. It then sends two independent requests with the
 * same parameters, one for the coin balance and one for gems, and they may complete in either
 * order.
 */
fun initMyInApp(activity: FragmentActivity) {
    val email = App.prefs.pull("email", "")
    val userToken = App.prefs.pull("user_token", "")

    if (email.isNotBlank()) {
        val timeAndToken = ParamUtils.getTimeToken()
        val paramMap = mapOf(
            "time" to timeAndToken[0],
            "token" to timeAndToken[1],
            "email" to email,
            "user_token" to userToken,
        )
        RxHttp.postForm("https://api.example/video4_c_sc")
            .addAll(paramMap)
            .toObservable(CoinsModel::class.java)
            .life(activity)
            .subscribe({ model ->
                activity.runOnUiThread {
                    // A returned sms of -1 or lower leaves the stored balance and listeners
                    // untouched. Errors are ignored entirely.
                    if (model.sms > -1) {
                        EventBus.getDefault().post(MyEvent("update_coins", coins = model.sms))
                        App.prefs.push("coins", model.sms)
                    }
                }
            }, { e ->
                //empty
            })

        //get gems
        RxHttp.postForm("https://api.example/video4_vip_c_sc")
            .addAll(paramMap)
            .toObservable(CoinsModel::class.java)
            .life(activity)
            .subscribe({ model ->
                activity.runOnUiThread {
                    // Same guard for gems: only values above -1 update the "gems" pref and trigger
                    // an "update_gems" event.
                    if (model.sms > -1) {
                        EventBus.getDefault().post(MyEvent("update_gems", coins = model.sms))
                        App.prefs.push("gems", model.sms)
                    }
                }
            }, { e ->
                //empty
            })
    }


}
