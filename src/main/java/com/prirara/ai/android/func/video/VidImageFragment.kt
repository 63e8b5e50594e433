/*
 * Drives a screen that turns a text prompt, an optional cropped image, or both into a generated
 * video. A picked image goes through the system document picker and UCrop, and its local path
 * lands in selectPath. The bottom button checks network, prompt content and login, then charges
 * gems or coins (gems first). With a local image, postImg uploads it to get serverImgUrl; doHttp
 * then creates a task and polls it every 3 seconds until it ends, saves the video locally and
 * opens the result screen. Every failure goes through dealImageFail, which refunds the currency
 * recorded in isMyUseGems using the costs stored at submit time.
 */
package com.prirara.ai.android.func.video

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.UriUtils
import com.bumptech.glide.Glide
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.kling.ai.video.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.*
import com.prirara.ai.android.db.MyVideoTextDealingModel
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.MyCostCoinDialog
import com.prirara.ai.android.dialog.NoticeLoadingDialog
import com.prirara.ai.android.dialog.PromptTipDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.home.MainActivity
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.func.inapp.GoogleInAppVipActivity
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.ConfigModel
import com.prirara.ai.android.models.ResultModel
import com.prirara.ai.android.models.TaskModel
import com.prirara.ai.android.models.UploadFileModel
import com.prirara.ai.android.models.UserInfoModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.utils.DataUtils
import com.prirara.ai.android.utils.DialogUtils
import com.prirara.ai.android.utils.GetFileUtils
import com.prirara.ai.android.utils.HexUtils
import com.prirara.ai.android.utils.LoginUtils
import com.prirara.ai.android.utils.NetUtils
import com.prirara.ai.android.utils.ParamUtils
import com.prirara.ai.android.views.MyEditTextLinearLayout
import com.prirara.ai.android.views.notice.ScrollNoticeView
import com.revenuecat.purchases.Purchases
import com.rxjava.rxlife.life
import com.yalantis.ucrop.UCrop

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Predicate

import java.io.File
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

import rxhttp.wrapper.param.RxHttp

/**
 * View references are nullable fields filled in initView from the inflated layout; handlers use
 * safe calls, so a missing view id is skipped rather than crashing.
 */
class VidImageFragment : Fragment() {
    /**
     * Assigned in onAttach by casting the host context, so this fragment can only be hosted by
     * MainActivity; any other host throws ClassCastException on attach.
     */
    private lateinit var mActivity: MainActivity
    internal var et_prompt: TextInputEditText? = null
    private var iv_item_add: AppCompatImageView? = null
    private var iv_input_close: AppCompatImageView? = null
    private var fl_input_image: FrameLayout? = null
    private var ll_bottom: LinearLayoutCompat? = null
    private var ll: LinearLayoutCompat? = null
    private var sv: NestedScrollView? = null
    private var iv_item_style: AppCompatImageView? = null
    /**
     * Absolute path of the accepted cropped image; blank means no local image. A non-blank value
     * makes a submit upload the file first, and it is not cleared after upload, so every later
     * submit uploads it again.
     */
    private var selectPath: String = ""
    /**
     * Image URL returned by the upload. It is sent with the task when selectPath is blank, is
     * empty when no image was ever uploaded, and is written into the saved video record.
     */
    internal var serverImgUrl = ""
    /**
     * Subscription for the create-and-poll chain started in doHttp; the loading dialog's notice
     * button disposes it.
     */
    private var disposable: Disposable? = null
    private var tv_coin: AppCompatTextView? = null
    private var tv_gem: AppCompatTextView? = null
    private var ll_gems: LinearLayoutCompat? = null
    private var ll_coins: LinearLayoutCompat? = null

    /**
     * Currency flag of the current job: "1002" when gems were charged, "1" when coins were.
     * dealImageFail reads it to pick which currency to refund, and it is stored in the database
     * record.
     */
    private var isMyUseGems = ""
    /**
     * willCost and originCost are refreshed on every submit and reused later by dealImageFail, so
     * a refund always uses the amounts of the last submit.
     */
    private var willCost = 0
    private var originCost = 0
    /**
     * Task id from the create call, set on the main thread and copied into the saved record.
     */
    internal var curTaskId = ""

    companion object {
        fun newInstance(): VidImageFragment {
            return VidImageFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Cached once here; every dialog, toast and Intent in this class uses this reference
        // rather than requireActivity().
        mActivity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_img2vid, container, false)
    }

    /**
     * showNotice can arrive before the view exists; it caches the config in notice, and the view
     * is missing then, so the cached config is replayed once the view is ready.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        notice?.let { showNotice(it) }
    }

    /**
     * initGoogleInfo runs first so mGoogleSignInClient is set before any login dialog can call
     * signIn.
     */
    private fun initView() {
        initGoogleInfo()
        et_prompt = view?.findViewById(R.id.et_prompt)
        fl_input_image = view?.findViewById(R.id.fl_input_image)
        iv_item_add = view?.findViewById(R.id.iv_item_add)
        iv_input_close = view?.findViewById(R.id.iv_input_close)
        iv_item_style = view?.findViewById(R.id.iv_item_style)

        ll_gems = view?.findViewById(R.id.ll_gems)
        ll_coins = view?.findViewById(R.id.ll_coins)
        tv_coin = view?.findViewById(R.id.tv_coin)
        tv_gem = view?.findViewById(R.id.tv_gem)

        // Balances shown from preferences, defaulting to 0; updateCoins and updateGems refresh
        // them later.
        tv_coin?.text = "${App.prefs.pull("coins", 0)}"
        tv_gem?.text = "${App.prefs.pull("gems", 0)}"

        ll_coins?.setOnClickListener {
            startActivity(Intent(mActivity, CoinsMarketActivity::class.java))
        }

        ll_gems?.setOnClickListener {
            startActivity(Intent(mActivity, GoogleInAppVipActivity::class.java))
        }

        val tv_edit_num: AppCompatTextView? = view?.findViewById(R.id.tv_edit_num)
        val tv_t: AppCompatTextView? = view?.findViewById(R.id.tv_t)

        val ll_edit: MyEditTextLinearLayout? = view?.findViewById(R.id.ll_edit)
        val iv_copy: AppCompatImageView? = view?.findViewById(R.id.iv_copy)
        val iv_clear: AppCompatImageView? = view?.findViewById(R.id.iv_clear)

        tv_t?.setOnClickListener {
            // Every click handler in this class first asks BtnUtils.isValidClick and ignores the
            // tap when it returns false.
            if (!BtnUtils.isValidClick())
                return@setOnClickListener
            PromptTipDialog(mActivity).show()
        }

        iv_item_add?.setOnClickListener {
            if (!BtnUtils.isValidClick())
                return@setOnClickListener
            selectFromGallery()
        }
        iv_input_close?.setOnClickListener {
            if (!BtnUtils.isValidClick())
                return@setOnClickListener
            clearInputInfo()
        }

        ll_bottom = view?.findViewById(R.id.ll_bottom)
        sv = view?.findViewById(R.id.sv)
        ll = view?.findViewById(R.id.ll)
        // Letting the scroll view take focus before its children gives the focus cleared by the
        // touch handler below a place to go besides another input.
        sv?.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        sv?.isFocusable = true
        sv?.isFocusableInTouchMode = true
        // touching the scroll area drops focus and hides the keyboard
        sv?.setOnTouchListener { _, _ ->
            activity?.window?.decorView?.findFocus()?.clearFocus()
            KeyboardUtils.hideSoftInput(activity)
            // Returning false leaves the touch unconsumed, so scrolling still works after the
            // keyboard is hidden.
            false
        }

        // The prompt scrolls inside its own box instead of growing past it.
        et_prompt?.movementMethod = ScrollingMovementMethod.getInstance()
        et_prompt?.setOnLongClickListener {
            // Returning false lets the default long-press handling run after selection is enabled.
            et_prompt?.setTextIsSelectable(true)
            false
        }

        // The prompt is capped at 2000 characters, and the counter label shows the used count
        // against this cap.
        val maxTextCount: Int = 2000
        et_prompt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The watcher removes itself while it works so its own setText during truncation
                // does not call it again. Example: pasting to 2005 characters keeps the first
                // 2000, puts the cursor at 2000 and shows "2000/2000"; typing to 150 shows
                // "150/2000".
                et_prompt?.removeTextChangedListener(this)
                if (s.toString().length > maxTextCount) {
                    et_prompt?.setText(s.toString().substring(0, maxTextCount))
                    et_prompt?.setSelection(maxTextCount)
                    tv_edit_num?.text = "$maxTextCount/$maxTextCount"
                } else {
                    tv_edit_num?.text = "${s.toString().length}/$maxTextCount"
                }
                et_prompt?.addTextChangedListener(this)
            }

            override fun afterTextChanged(s: Editable?) {
                // The submit button is enabled when the prompt has non-blank text or an image is
                // selected. A blank prompt with an image still enables it, and the copy icon
                // appears only when there is text.
                val isText = !s.isNullOrBlank()
                ll_edit?.isSelected = isText
                tv_edit_num?.isSelected = isText
                ll_bottom?.isEnabled = isText || selectPath.isNotBlank()
                iv_copy?.visibility = if (isText) View.VISIBLE else View.GONE
            }
        })

        iv_copy?.setOnClickListener {
            if (!BtnUtils.isValidClick())
                return@setOnClickListener

            // Copy uses the trimmed prompt and refuses with a toast when that is blank.
            if (et_prompt?.text.toString().trim().isBlank()) {
                Toast.makeText(mActivity, R.string.str_prompt_not_empty, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            ClipboardUtils.copyText(et_prompt?.text.toString().trim())
            Toast.makeText(
                mActivity,
                getString(R.string.str_copied),
                Toast.LENGTH_SHORT
            ).show()
        }
        // The edit container gets both the scroll view and the prompt field; the edit text is
        // passed only when both views were found.
        ll_edit?.setParentScrollview(sv)
        if (et_prompt != null && ll_edit != null) {
            ll_edit.setEditText(et_prompt!!)
        }
        iv_clear?.setOnClickListener {
            if (!BtnUtils.isValidClick())
                return@setOnClickListener
            et_prompt?.setText("")
            // Clearing the prompt logs an analytics event whose bundle is filled by commonInfo.
            Firebase.analytics.logEvent("clear_prompt", Bundle().apply {
                commonInfo(mActivity)
            })
        }
        // The button starts disabled; only the text watcher, a finished crop or clearInputInfo
        // enable it.
        ll_bottom?.isEnabled = false
        updateBottomBtnInfo()

        // Checks run in this order: valid click, network, NSFW words in the trimmed prompt, login
        // when isNeedLoginServer is set, then charging. Each failed check shows a toast and stops.
        ll_bottom?.setOnClickListener {
            if (!BtnUtils.isValidClick())
                return@setOnClickListener
            if (!NetUtils.isNetworkAvailable(mActivity)) {
                Toast.makeText(mActivity, R.string.str_no_network, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val tempPrompt = et_prompt?.text.toString().trim()

            if (DataUtils.isContainNSFW(tempPrompt)) {
                Toast.makeText(mActivity, getString(R.string.str_nsfw_tip), Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }

            // Login counts only when LoginUtils reports a logged-in user and a non-blank
            // user_token is stored. Either missing shows the login dialog, whose action starts
            // Google sign-in, and nothing is charged.
            if (isNeedLoginServer) {
                if (!LoginUtils.isUserLogin()) {
                    Toast.makeText(mActivity, R.string.str_please_login, Toast.LENGTH_SHORT).show()
                    DialogUtils.showNeedLoginDialog(mActivity) {
                        signIn()
                    }
                    return@setOnClickListener
                } else {
                    if (App.prefs.pull("user_token", "").isBlank()) {
                        Toast.makeText(mActivity, R.string.str_please_login, Toast.LENGTH_SHORT)
                            .show()
                        DialogUtils.showNeedLoginDialog(mActivity) {
                            signIn()
                        }
                        return@setOnClickListener
                    }
                }

            }

            // Both costs are read again on each submit from the shared video-from-image values.
            willCost = getWillCost()
            originCost = getOriginCost()

            // Unless the is_video_not_show preference is set, the cost dialog is shown and
            // charging runs in its callback; the preference key is handed to the dialog. Otherwise
            // the same charging logic runs at once.
            if (!App.prefs.pull("is_video_not_show", false)) {
                MyCostCoinDialog(
                    mActivity,
                    willCost,
                    originCost,
                    isVidImgCoinDiscount,
                    "is_video_not_show",
                    MyCallBack {
                        // Balances are read from preferences at confirm time, not from the labels.
                        val tempCoins = App.prefs.pull("coins", 0)
                        val tempGems = App.prefs.pull("gems", 0)

                        // Gems are tried first and need a positive balance, a positive cost and
                        // enough balance to cover it. Example: gems 5, coins 20, cost 10 gives
                        // 5-10<0, so gems are skipped; coins give 20-10=10≥0, so coins are charged
                        // with flag "1". A cost of 0 fails both tests and opens the coins page.
                        if (tempGems > 0 && willCost > 0 && tempGems - willCost >= 0) {
                            LoadingDialog.show(mActivity, false, null)
                            // willCostGems reports through its callback whether the charge went
                            // through. Only on success does the job start, with flag "1002" passed
                            // on so a later failure refunds gems.
                            willCostGems(
                                mActivity,
                                willCost,
                                originCost,
                                isVidImgCoinDiscount
                            ) { isCost ->
                                if (isCost) {
                                    // A local image is uploaded first; otherwise the task is
                                    // created directly with serverImgUrl, which is empty for a
                                    // prompt-only job.
                                    if (selectPath.isNotBlank()) {
                                        postImg("1002")
                                    } else {
                                        doHttp(serverImgUrl, "1002")
                                    }
                                } else {
                                    // The charge callback is treated as possibly off the main
                                    // thread, so hiding the dialog and the toast are posted
                                    // through runOnUiThread.
                                    mActivity.runOnUiThread {
                                        LoadingDialog.hide()
                                        Toast.makeText(
                                            mActivity,
                                            R.string.str_create_video_fail,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }
                        } else if (tempCoins > 0 && willCost > 0 && tempCoins - willCost >= 0) {
                            LoadingDialog.show(mActivity, false, null)
                            // Coin path: same flow as the gem path, with flag "1" so a failure
                            // refunds coins.
                            willCostCoins(
                                mActivity,
                                willCost,
                                originCost,
                                isVidImgCoinDiscount
                            ) { isCost ->
                                if (isCost) {
                                    if (selectPath.isNotBlank()) {
                                        postImg("1")
                                    } else {
                                        doHttp(serverImgUrl, "1")
                                    }
                                } else {
                                    mActivity.runOnUiThread {
                                        LoadingDialog.hide()
                                        Toast.makeText(
                                            mActivity,
                                            R.string.str_create_video_fail,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }
                        } else {
//跳转到 google 内购界面购买 vip 或者充值界面
                            showCoinsPage()
                        }
                    }).show()
            } else {
                // Same gem-then-coin decision as in the dialog callback, run at once when the cost
                // dialog is turned off.
                val tempCoins = App.prefs.pull("coins", 0)
                val tempGems = App.prefs.pull("gems", 0)
                if (tempGems > 0 && willCost > 0 && tempGems - willCost >= 0) {
                    LoadingDialog.show(mActivity, false, null)
                    willCostGems(
                        mActivity,
                        willCost,
                        originCost,
                        isVidImgCoinDiscount
                    ) { isCost ->
                        if (isCost) {
                            if (selectPath.isNotBlank()) {
                                postImg("1002")
                            } else {
                                doHttp(serverImgUrl, "1002")
                            }
                        } else {
                            mActivity.runOnUiThread {
                                LoadingDialog.hide()
                                Toast.makeText(
                                    mActivity,
                                    R.string.str_create_video_fail,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                } else if (tempCoins > 0 && willCost > 0 && tempCoins - willCost >= 0) {
                    LoadingDialog.show(mActivity, false, null)
                    willCostCoins(
                        mActivity,
                        willCost,
                        originCost,
                        isVidImgCoinDiscount
                    ) { isCost ->
                        if (isCost) {
                            if (selectPath.isNotBlank()) {
                                postImg("1")
                            } else {
                                doHttp(serverImgUrl, "1")
                            }
                        } else {
                            mActivity.runOnUiThread {
                                LoadingDialog.hide()
                                Toast.makeText(
                                    mActivity,
                                    R.string.str_create_video_fail,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                } else {
                    showCoinsPage()
                }
            }
        }
    }

    /**
     * Last notice config received, kept so onViewCreated can show it again.
     */
    private var notice: ConfigModel? = null

    fun showNotice(config: ConfigModel) {
        notice = config
        val tv_m_notice: ScrollNoticeView? = view?.findViewById(R.id.tv_m_notice)
        logd("config.is_notice: " + config.is_notice)
        // The banner is shown only when is_notice equals 1002; any other value hides it.
        if (config.is_notice == 1002) {
            tv_m_notice?.visibility = View.VISIBLE
            // The banner scrolls the single message, and a valid tap opens it in full in a dialog
            // with the config title.
            tv_m_notice?.start(arrayListOf(config.msg))
            tv_m_notice?.setOnClickListener { _ ->
                if (BtnUtils.isValidClick()) {
                    showNoticeDialog(config)
                }
            }
        } else {
            tv_m_notice?.visibility = View.GONE
        }
    }

    private fun showNoticeDialog(config: ConfigModel) {
        val dialog = MaterialDialog(mActivity)
        dialog.title(text = config.title)
        dialog.message(text = config.msg)
        dialog.positiveButton(R.string.str_ok)
        dialog.show()
    }

    /**
     * Shown when neither balance covers the cost; confirming the dialog opens the VIP purchase
     * screen.
     */
    private fun showCoinsPage() {
        DialogUtils.showNeedCoinsDialog(mActivity) {
            ActivityUtils.startIntent(
                mActivity,
                GoogleInAppVipActivity::class.java,
            )
        }
    }

    fun dealVideoEngineShow() {

    }

    /**
     * Drops both the local path and the uploaded URL, so the next submit is prompt-only. With
     * selectPath now blank, the button stays enabled only if the prompt has text.
     */
    private fun clearInputInfo() {
        selectPath = ""
        serverImgUrl = ""
        fl_input_image?.visibility = View.GONE
        iv_item_add?.visibility = View.VISIBLE
        ll_bottom?.isEnabled = et_prompt?.text.toString().isNotBlank() || selectPath.isNotBlank()
    }

    private fun selectFromGallery() {
        // dealSDPermission gets two callbacks: the first receives a boolean and opens the picker
        // when it is true (otherwise a retry toast), the second shows the permission explanation
        // toast.
        dealSDPermission(mActivity,
            {
                if (it) {
                    // The document picker is limited to openable images, and its result returns to
                    // onActivityResult under the same request code.
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.setType("image/*")
                    // gallery pick request code
                    startActivityForResult(intent, 336787)
                } else {
                    Toast.makeText(mActivity, R.string.str_retry, Toast.LENGTH_SHORT).show()
                }
            },
            {
                Toast.makeText(mActivity, R.string.str_permission_desc, Toast.LENGTH_SHORT).show()
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are dispatched by result code first and then by request code, so a cancelled
        // pick or crop only logs.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    // A picked image is not used directly; it is sent to UCrop, and the result
                    // comes back under UCrop.REQUEST_CROP.
                    336787 -> {
                        if (data != null) {
                            try {
                                val uri = data.data
                                if (uri != null) {
                                    val options = UCrop.Options()
                                    // The crop output name carries the current time in
                                    // milliseconds and is placed in the app's external files
                                    // folder, so each crop writes a new PNG file.
                                    val destinationFileName =
                                        "AIHug_CROP_IMG_" + System.currentTimeMillis() + ".png"
                                    val file = File("${mActivity.getExternalFilesDir("")}/$destinationFileName")
                                    val destinationUri = Uri.fromFile(file)
                                    options.apply {
                                        setToolbarColor(
                                            ContextCompat.getColor(
                                                mActivity,
                                                R.color.black_3038
                                            )
                                        )
                                        setStatusBarColor(
                                            ContextCompat.getColor(
                                                mActivity,
                                                R.color.black_3038
                                            )
                                        )
                                        setToolbarWidgetColor(
                                            ContextCompat.getColor(
                                                mActivity,
                                                R.color.white
                                            )
                                        )
                                        setCropFrameColor(
                                            ContextCompat.getColor(
                                                mActivity,
                                                R.color.black_3f48
                                            )
                                        )
                                        // The first argument is the index of the default ratio, so
                                        // 2:3 is preselected among the seven offered.
                                        setAspectRatioOptions(
                                            0,
                                            com.yalantis.ucrop.model.AspectRatio("2:3", 2f, 3f),
                                            com.yalantis.ucrop.model.AspectRatio("3:2", 3f, 2f),
                                            com.yalantis.ucrop.model.AspectRatio("1:1", 1f, 1f),
                                            com.yalantis.ucrop.model.AspectRatio("4:3", 4f, 3f),
                                            com.yalantis.ucrop.model.AspectRatio("3:4", 3f, 4f),
                                            com.yalantis.ucrop.model.AspectRatio("16:9", 16f, 9f),
                                            com.yalantis.ucrop.model.AspectRatio("9:16", 9f, 16f)
                                        )
                                    }
                                    options.setHideBottomControls(true)
                                    val uCrop = UCrop.of(uri, destinationUri).withOptions(options)
                                    // UCrop is started with this fragment as the caller so the
                                    // crop result returns to this onActivityResult.
                                    uCrop.start(mActivity, this)
                                }
                            } catch (e: Exception) {

                            }
                        }
                    }

                    // A missing Intent or output URI returns early, leaving the current selection
                    // unchanged.
                    UCrop.REQUEST_CROP -> {
                        try {
                            logd("crop uri111: ${data == null}")
                            val uri = if (data != null) {
                                UCrop.getOutput(data)
                            } else null
                            logd("crop uri: $uri")
                            if (uri == null)
                                return
                            logd("crop uri: $uri")

                            // From API 29 the output URI is turned into a path by
                            // GetFileUtils.uriToFileApiQ. Older versions use UriUtils.uri2File,
                            // and if that throws they fall back to the URI's own file conversion.
                            if (Build.VERSION.SDK_INT >= 29) {
                                try {
                                    val path = GetFileUtils.uriToFileApiQ(activity, uri)
                                    val newFile = File(path)
                                    // The limit is 10*1024*1024 = 10,485,760 bytes; a larger file
                                    // shows a toast and keeps any earlier selection. A file of
                                    // exactly 10,485,760 bytes is still accepted.
                                    if (newFile.length() > 10 * 1024 * 1024) {
                                        Toast.makeText(
                                            mActivity,
                                            getString(R.string.str_upload_video_desc),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        return
                                    }
                                    // Once a file is accepted, the path is stored, the preview is
                                    // loaded with Glide, the add button is hidden and the submit
                                    // button is re-evaluated.
                                    selectPath = path

                                    logd("q  selectPath:  " + selectPath)
                                    ll_bottom?.isEnabled =
                                        et_prompt?.text.toString().isNotBlank() || selectPath.isNotBlank()
                                    fl_input_image?.visibility = View.VISIBLE
                                    iv_item_add?.visibility = View.GONE
                                    iv_item_style?.let {
                                        Glide.with(mActivity).load(selectPath).into(it)
                                    }
                                } catch (e: Exception) {

                                }
                            } else {
                                try {
                                    val newFile = try {
                                        // Fallback conversion for devices below API 29; a file
                                        // that fails both conversions ends in the empty catch
                                        // below.
                                        UriUtils.uri2File(uri)
                                    } catch (e: Exception) {
                                        uri.toFile()
                                    }
                                    if (newFile.length() > 10 * 1024 * 1024) {
                                        Toast.makeText(
                                            mActivity,
                                            getString(R.string.str_upload_video_desc),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        return
                                    }
                                    selectPath = newFile.absolutePath
                                    logd("< q  selectPath:  " + selectPath)
                                    ll_bottom?.isEnabled =
                                        et_prompt?.text.toString().isNotBlank() || selectPath.isNotBlank()
                                    fl_input_image?.visibility = View.VISIBLE
                                    iv_item_add?.visibility = View.GONE
                                    iv_item_style?.let {
                                        Glide.with(mActivity).load(selectPath).into(it)
                                    }
                                } catch (e: Exception) {

                                }
                            }
                        } catch (e: Exception) {

                        }

                    }
                }
            }

            // A cancelled pick or crop only logs and changes no state.
            Activity.RESULT_CANCELED -> {
                logd("onActivityResult PictureSelector Cancel")
            }

            // UCrop reports a failed crop with its own result code; the error is only printed and
            // logged.
            UCrop.RESULT_ERROR -> {
                val cropError = UCrop.getError(data!!)
                cropError?.printStackTrace()
                logd("crop err: " + cropError?.printStackTrace())
            }
        }
    }

    fun updateBottomBtnInfo() {
    }

    /**
     * Uploads the selected file as the "file" form part. On success the returned image_url becomes
     * serverImgUrl and doHttp runs with the same currency flag. On error dealImageFail refunds the
     * charge. The subscription is tied to this fragment's lifecycle through rxlife's life(this).
     */
    private fun postImg(isUseGems: String) {
        isMyUseGems = isUseGems
        RxHttp.postForm("https://video.app.example/upload_file")
            .addFile("file", File(selectPath))
            .toObservable(UploadFileModel::class.java)
            .life(this)
            .subscribe({ result ->
                mActivity.runOnUiThread {
                    serverImgUrl = result.image_url
                    logd("img 2 vid item: $result")
                    logd("img 2 vid server url: " + result.image_url)
                    LoadingDialog.hide()
                    doHttp(result.image_url, isUseGems)
                }
            }, {
                mActivity.runOnUiThread {
                    logd("img2vid upload url err: " + it.localizedMessage)
                    dealImageFail()
                }
            })
    }

    /**
     * Replaces the plain loading dialog with NoticeLoadingDialog. Its notice button disposes the
     * running poll and, on the IO dispatcher, records the job through saveTextDealing with the
     * current currency flag, then hides the dialog on the main thread.
     */
    private fun doHttp(imgUrl: String, isUseGems: String) {
        isMyUseGems = isUseGems
        LoadingDialog.hide()
        NoticeLoadingDialog.show(mActivity, false, null) {
            disposable?.dispose()
            lifecycleScope.launch(Dispatchers.IO) {
                saveTextDealing(isMyUseGems)
                withContext(Dispatchers.Main) {
                    NoticeLoadingDialog.hide()
                }
            }
        }
        ParamUtils.getTimeToken()
        // The create request sends the trimmed prompt and the image URL, which may be empty. Its
        // TaskModel answer is flat-mapped into the polling stream for the returned task_id.
        disposable = RxHttp.postForm("https://video.app.example/hailuo_task_id_new")
            .add("prompt", et_prompt?.text.toString().trim())
            .add("image_url", imgUrl)
            .toObservable(TaskModel::class.java)
            .flatMap {
                // The task id is stored and the notice button shown only once the id exists. The
                // poll then repeats the result request 3 seconds after each reply until one has
                // status SUCCESS or FAILURE; that item is still emitted. Example: PENDING,
                // PENDING, SUCCESS means three requests about 3 s apart, and subscribe acts only
                // on the third.
                logd("img url it.task_id: " + it.task_id)
                mActivity.runOnUiThread {
                    curTaskId = it.task_id
                    NoticeLoadingDialog.showNoticeBtn()
                }
                // poll the task result until it finishes
                RxHttp.postForm("https://video.app.example/hailuo_task_result_new")
                    .add("task_id", it.task_id)
                    .toObservable(ResultModel::class.java)
                    .syncRequest()
                    .repeatWhen { it.delay(3, TimeUnit.SECONDS) }
                    .takeUntil(Predicate<ResultModel> { it.status == "SUCCESS" || it.status == "FAILURE" })
            }
            .life(this)
            .subscribe({
                logd("imh url fffniaml: " + it)
                // Statuses other than SUCCESS and FAILURE reach here during polling and are
                // ignored. On SUCCESS an empty or null result list returns without further action.
                if (it.status == "SUCCESS") {
                    logd("model: $it")
                    if (it.result.isNullOrEmpty())
                        return@subscribe
                    mActivity.runOnUiThread {
                        // result[0] is used as the video URL and result[1] as the thumbnail.
                        val finalUrl = it.result[0]
                        val thumb = it.result[1]
                        logd("video finalUrl: $finalUrl")
                        // post2My sends the trimmed prompt, both URLs and the "m_vid_kl" tag. A
                        // non-null callback value means it worked: the video is saved locally and
                        // the result screen opens. A null value is treated as failure and refunds.
                        post2My(
                            mActivity,
                            et_prompt?.text.toString().trim(),
                            "",
                            finalUrl,
                            thumb,
                            "m_vid_kl"
                        ) {
                            if (it != null) {
                                // The local record joins DataUtils.myId, the prompt, the uploaded
                                // image URL, MY_UUID, the task id, the video URL, the currency
                                // flag and the creation time in milliseconds.
                                DaoUtils.insertMyVideoTextDealingData(
                                    MyVideoTextDealingModel(
                                        uId = DataUtils.myId,
                                        prompt = et_prompt?.text.toString().trim(),
                                        sourceImgUrl = serverImgUrl,
                                        workId = MY_UUID,
                                        taskId = curTaskId,
                                        swapUrl = "",
                                        resultUrl = finalUrl,
                                        isUseGems = isMyUseGems,
                                        createTime = System.currentTimeMillis()
                                    )
                                )
                                // Other screens listen for this event name to reload the saved
                                // videos.
                                EventBus.getDefault()
                                    .post(MyEvent("add_mine_video_text_finish_db"))
                                NoticeLoadingDialog.hide()
                                val bundle = Bundle()
                                bundle.putString("key_url", finalUrl)
                                ActivityUtils.startIntent(
                                    mActivity,
                                    bundle,
                                    VideoResultActivity::class.java,
                                    false
                                )
                            } else {
                                dealImageFail()
                            }
                        }

                    }
                } else if (it.status == "FAILURE") {
                    // A FAILURE status goes through the same failure path as a network error,
                    // including the refund.
                    dealImageFail()
                }
            }, {
                logd("err fffniaml: " + it.message)
                logd("err1 fffniaml: " + it.printStackTrace())
                // Upload and polling errors, including a failed create call, all end in
                // dealImageFail.
                dealImageFail()
            })
    }

    /**
     * Same branching as the inline charge callbacks: on success it uploads or goes straight to
     * task creation, on failure it hides loading and shows the failure toast. Unlike those
     * callbacks it does not post through runOnUiThread, so callers must be on the main thread.
     */
    internal fun handleResult(isUseGems: String, isCost: Boolean) {
        if (isCost) {
            if (selectPath.isNotBlank()) postImg(isUseGems) else doHttp(serverImgUrl, isUseGems)
        } else {
            LoadingDialog.hide()
            Toast.makeText(mActivity, R.string.str_create_video_fail, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Hides both loading dialogs and shows the failure toast on the main thread. It then refunds,
     * but only while the network is available, using the last submit's costs. Example: a gem job
     * costing 10 ends in FAILURE and giveBackGems gets 10 with originCost and the discount flag.
     * Without network nothing is refunded.
     */
    private fun dealImageFail() {
        mActivity.runOnUiThread {
            LoadingDialog.hide()
            NoticeLoadingDialog.hide()
            Toast.makeText(
                mActivity,
                R.string.str_create_video_fail,
                Toast.LENGTH_SHORT
            ).show()
        }
        if (NetUtils.isNetworkAvailable(mActivity)) {
            if (isMyUseGems == "1002") {
                giveBackGems(mActivity, willCost, originCost, isVidImgCoinDiscount)
            } else {
                giveBackCoins(mActivity, willCost, originCost, isVidImgCoinDiscount)
            }
        }
    }

    /**
     * The amount actually charged is the shared discounted count; the undiscounted one comes from
     * getOriginCost, and both go to the cost dialog and the charge and refund calls.
     */
    private fun getWillCost(): Int {
        return discountVidImgCoinCount
    }

    private fun getOriginCost(): Int {
        return curVidImgCoinCount
    }

    fun deleteFavDB() {

    }

    /**
     * Setting text goes through the text watcher, so the 2000-character cap, the counter and the
     * button state all apply.
     */
    fun setContent(content: String) {
        et_prompt?.setText(content)
    }

    @SuppressLint("SetTextI18n")
    fun updateCoins(coins: Int) {
        // Negative values are ignored, so the label keeps its last shown balance.
        if (coins >= 0) {
            tv_coin?.text = "$coins"
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateGems(gems: Int) {
        if (gems >= 0) {
            tv_gem?.text = "$gems"
        }
    }

    /**
     * Assigned in initGoogleInfo during initView, so signIn can only run after the view has been
     * created.
     */
    lateinit var mGoogleSignInClient: GoogleSignInClient

    private fun initGoogleInfo() {
        // Asks for the account id, profile, email and an ID token for the web client id stored in
        // resources.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestId()
            .requestProfile()
            .requestIdToken(getString(R.string.str_default_web_client_id))
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso)
    }

    /**
     * Registered as a property initializer, so it exists when the fragment is constructed, which
     * the Activity Result API requires before the fragment is started.
     */
    private val launchHelper = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            logd("mmy call back run")
            val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
            handleSignInResult(task)
        } else {
            // A cancelled or failed sign-in activity only hides the loading dialog that signIn
            // showed.
            LoadingDialog.hide()
        }
    }

    private fun signIn() {
        // Loading stays visible through the Google sign-in screen and the server call; each exit
        // path in handleSignInResult or the launcher hides it.
        LoadingDialog.show(mActivity, false, null)
        val signInIntent = mGoogleSignInClient.signInIntent
        logd("signIn intent: $signInIntent")
        launchHelper.launch(signInIntent)
    }

    private fun handleSignInResult(result: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when sign-in failed, which jumps to the catch below.
            val account = result.getResult(ApiException::class.java)
            // Google登录成功，更新UI或进行后续操作
            val userModel = UserInfoModel()
            // Only the photo URL and family name are mapped to an empty string when null; other
            // fields go through string templates, so a null email or name becomes the text "null".
            userModel.user_icon_url = if (account.photoUrl == null) "" else "${account.photoUrl}"
            userModel.type = 1
            userModel.user_id = "${account.id}"
            userModel.email = "${account.email}"
            userModel.emailCheck = 1
            userModel.is_google_sign = 1002
            userModel.username = "${account.displayName}"
            userModel.language = Locale.getDefault().language
            userModel.familyName = if (account.familyName == null) "" else "${account.familyName}"
            userModel.givenName = "${account.givenName}"
            userModel.region = Locale.getDefault().country
            logd("user_info::::   $userModel")

            val timestamp = "${System.currentTimeMillis()}"
            // The time token is the MD5 of the timestamp joined with a fixed suffix, as lowercase
            // hex; the same timestamp is sent as "time".
            val timeToken = HexUtils.md5ToString(timestamp + "TOKEN_SALT_PLACEHOLDER").lowercase(Locale.getDefault())

            // The stored VIP flag is sent as 1002 when true and 10 otherwise, and it fills both
            // is_vip and is_active.
            val isVip = if (App.prefs.pull("pref_is_vip", false)) {
                1002
            } else {
                10
            }

            // The default display id is the last 8 characters of MY_UUID, for example
            // "0123456789ab" gives "456789ab". A shorter UUID uses a random entry from userIds
            // instead.
            val defaultId = if (MY_UUID.length >= 8) {
                MY_UUID.substring(MY_UUID.length - 8, MY_UUID.length)
            } else {
                userIds[Random().nextInt(userIds.size)]
            }
            // A user_id already saved in preferences wins over the default, while the icon is
            // picked again at random on each sign-in.
            val userName = App.prefs.pull("user_id", defaultId)
            val icon = userIcons[Random().nextInt(userIcons.size)]
            val uToken = App.prefs.pull("user_token", "")
            val stringMap = hashMapOf(
                "time" to timestamp,
                "token" to timeToken,
                "localId" to MY_UUID,
                "email" to "${account.email}",
                "user_token" to uToken,
                "is_vip" to isVip,
                "user_name_temp" to userName,
                "user_icon_temp" to getIconId(icon),
                "language" to Locale.getDefault().language,
                "region" to Locale.getDefault().country,
                "photoURL" to userModel.user_icon_url,
                "is_active" to isVip,
                "is_superuser" to 1001,
                "displayName" to "${account.displayName}",
                "user_name" to "${account.displayName}",
                "given_name" to "${account.givenName}",
                "createdAt" to "",
                "lastLoginAt" to "",
                "expirationTime" to "",
                "subscriptionID" to "",
                "ip_adress" to "",
                "family_name" to "${account.familyName}",
                "lastRefreshAt" to "",
                "app_user_id" to Purchases.sharedInstance.appUserID,
            )
            // The whole map is posted as form fields. On success the loading dialog is hidden and,
            // when data is present, the account fields are saved to preferences and broadcast.
            RxHttp.postForm("https://user.app.example/video4_get_user")
                .addAll(stringMap)
                .toObservable(UserModel::class.java)
                .life(this)
                .subscribe({
                    logd("update run run:")
                    mActivity.runOnUiThread {
                        LoadingDialog.hide()
                        val data = it.data
                        if (data != null) {

                            // A blank icon field is stored as -1; otherwise the text is parsed as
                            // an int.
                            val iconId = if (data.user_icon_temp.isBlank()) {
                                -1
                            } else {
                                data.user_icon_temp.toInt()
                            }

                            // Listeners get the new total_score right away, and the same value
                            // replaces the stored coins below.
                            EventBus.getDefault().post(MyEvent("update_coins", coins = data.total_score))

                            EventBus.getDefault().post(MyEvent("reload_my_data"))

                            App.prefs.push("user_id", data.user_name_temp)
                            App.prefs.push("user_id_real", data.username)
                            App.prefs.push("user_icon", iconId)
                            App.prefs.push("user_icon_url", data.user_icon_url)
                            App.prefs.push("email", data.email)
                            App.prefs.push("coins", data.total_score)
                            App.prefs.push("is_18_years", true)
                            // Posted after the preferences are written, so listeners read the new
                            // sign-in values.
                            EventBus.getDefault().post(MyEvent("update_google_sign_info"))

                        }
                    }
                }, {
                    // On a server error is_18_years is set to false, the same as in the sign-in
                    // failure path below.
                    logd("update err run: " + it.message)
                    mActivity.runOnUiThread {
                        LoadingDialog.hide()
                        App.prefs.push("is_18_years", false)
                    }
                })

        } catch (e: ApiException) {
            // Google登录失败，处理异常
            mActivity.runOnUiThread {
                LoadingDialog.hide()
                // Sign-in failure only hides the loading dialog and resets is_18_years; nothing
                // else is stored.
                App.prefs.push("is_18_years", false)
            }
        }
    }


}
