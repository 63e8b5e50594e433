/*
 * Shows the user's profile, credit balances and two lists of saved video tasks, finished and in
 * progress, both read from DaoUtils. On view creation it binds the views and fills them from
 * App.prefs. The public update and load methods let other code refresh the screen, and each
 * returns early while no view exists. Loading the in-progress list also asks the server about each
 * task; its answers move rows to finished or delete them, and then both lists are reloaded.
 */
package com.prirara.ai.android.func.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kling.ai.video.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.*
import com.prirara.ai.android.db.MyVideoTextDealingModel
import com.prirara.ai.android.func.setting.SettingsActivity
import com.prirara.ai.android.func.video.VideoResultActivity
import com.prirara.ai.android.models.ResultModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.DaoUtils
import com.rxjava.rxlife.life
import rxhttp.wrapper.param.RxHttp

class MineFragment : Fragment() {
    private var iv_user_icon: ImageView? = null
    private var tv_user_name: TextView? = null
    private var tv_user_email: TextView? = null
    private var tv_coin: TextView? = null
    private var tv_gem: TextView? = null
    private var tv_num: TextView? = null
    /**
     * The adapters are fragment fields, so they outlive a destroyed view and are attached again in
     * onViewCreated.
     */
    private val finishAdapter = videoAdapter(true)
    private val dealingAdapter = videoAdapter(false)
    /**
     * Task ids with a request still running. An id is added before its request and removed when
     * the answer or error arrives, so a reload never asks twice about the same task.
     */
    private val askingIds = HashSet<String>()

    companion object {
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iv_user_icon = view.findViewById(R.id.iv_user_icon)
        tv_user_name = view.findViewById(R.id.tv_user_name)
        tv_user_email = view.findViewById(R.id.tv_user_email)
        tv_coin = view.findViewById(R.id.tv_coin)
        tv_gem = view.findViewById(R.id.tv_gem)
        tv_num = view.findViewById(R.id.tv_num)
        view.findViewById<RecyclerView>(R.id.rv_finish).adapter = finishAdapter
        view.findViewById<RecyclerView>(R.id.rv_dealing).adapter = dealingAdapter
        view.findViewById<View>(R.id.iv_setting).setOnClickListener {
            startActivity(Intent(requireContext(), SettingsActivity::class.java))
        }
        // The balances come from prefs and default to 0 when nothing was saved.
        updateCoins(App.prefs.pull("coins", 0))
        updateGems(App.prefs.pull("gems", 0))
        updateUserIcon()
        loadMyGallery()
    }

    private fun videoAdapter(isFinish: Boolean) =
        object : BaseQuickAdapter<MyVideoTextDealingModel, BaseViewHolder>(R.layout.item_mine_video, mutableListOf()) {
            override fun convert(holder: BaseViewHolder, item: MyVideoTextDealingModel) {
                holder.getView<TextView>(R.id.tv_prompt).text = item.prompt
                if (isFinish) holder.itemView.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putString("key_url", item.resultUrl)
                    ActivityUtils.startIntent(requireActivity(), bundle, VideoResultActivity::class.java, false)
                }
            }
        }

    fun loadMyGallery() {
        loadMyVideoTextFinishData()
        loadMyVideoTextDealingData()
    }

    fun loadMyVideoTextFinishData() {
        if (view == null) return
        finishAdapter.setList(DaoUtils.queryFinishData())
    }

    /**
     * Asks the server once for each saved task: SUCCESS stores the result url (the row becomes
     * finished), FAILURE drops the row and gives the credits back in the kind that paid.
     */
    fun loadMyVideoTextDealingData() {
        // The guard keeps requireActivity from throwing when this is called while the fragment has
        // no view.
        if (view == null) return
        val act = requireActivity()
        val list = DaoUtils.queryDealingData()
        dealingAdapter.setList(list)
        // HashSet.add returns false for an id already present, so the filter keeps only tasks with
        // no request running. With tasks A and B and A still pending, only B is asked.
        list.filter { askingIds.add(it.taskId) }.forEach { item ->
            RxHttp.postForm("https://video.app.example/hailuo_task_result_new")
                .add("task_id", item.taskId)
                .toObservable(ResultModel::class.java)
                .life(this)
                .subscribe({
                    // Answers are handled on the UI thread, where askingIds and the adapters are
                    // also touched.
                    act.runOnUiThread {
                        askingIds.remove(item.taskId)
                        // Any status other than SUCCESS with results, or FAILURE, only clears the
                        // id, so that task is asked about again on the next load.
                        if (it.status == "SUCCESS" && it.result.isNotEmpty()) {
                            DaoUtils.updateResultUrl(item.taskId, it.result[0])
                            // The reload redraws both lists and asks again about the tasks still
                            // in progress whose ids are not in askingIds.
                            loadMyGallery()
                        } else if (it.status == "FAILURE") {
                            DaoUtils.deleteByTaskId(item.taskId)
                            loadMyGallery()
                            if (item.isUseGems == "1002") {
                                giveBackGems(act, discountVidImgCoinCount, curVidImgCoinCount, isVidImgCoinDiscount)
                            } else {
                                giveBackCoins(act, discountVidImgCoinCount, curVidImgCoinCount, isVidImgCoinDiscount)
                            }
                        }
                    }
                }, {
                    // A request error also clears the id, so the task is tried again on the next
                    // load.
                    act.runOnUiThread { askingIds.remove(item.taskId) }
                })
        }
    }

    fun updateGoogleSign() {
        updateUserIcon()
    }

    fun updateUserIcon() {
        if (view == null) return
        // A missing user_icon passes -1 to getRes, and a missing user_id shows empty text.
        iv_user_icon?.setImageResource(getRes(App.prefs.pull("user_icon", -1)))
        tv_user_name?.text = App.prefs.pull("user_id", "")
        val email: String = App.prefs.pull("email", "")
        tv_user_email?.text = if (email.isBlank()) getString(R.string.str_mine_signed_out) else email
    }

    fun updateCoins(coins: Int) {
        tv_coin?.text = "$coins"
    }

    fun updateGems(gems: Int) {
        tv_gem?.text = "$gems"
    }

    fun setNum(num: Int, totalNum: Int, isFrom: Boolean) {
        // With num 2 and totalNum 5 the text reads "2/5".
        tv_num?.text = "$num/$totalNum"
    }

    fun deleteAccount() {
        // The stored sign-in fields are reset first so that updateUserIcon reads the signed-out
        // state, and the emptied table leaves both lists empty.
        App.prefs.push("email", "")
        App.prefs.push("user_id_real", "")
        App.prefs.push("user_icon_url", "")
        App.prefs.push("user_icon", -1)
        DaoUtils.deleteAll()
        updateUserIcon()
        loadMyGallery()
    }
}
