/*
 * Stores a text-processing record for the fragment's current task, then posts a refresh event on
 * the main thread. The record takes the trimmed prompt, serverImgUrl, MY_UUID, the caller's
 * isUseGems flag and the current time, and leaves the swap and result urls empty.
 */
package com.prirara.ai.android.func.video

import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.db.MyVideoTextDealingModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.utils.DataUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

internal suspend fun VidImageFragment.saveTextDealing(isUseGems: String) {
    // A blank curTaskId skips the insert, but the event below is still posted.
    if (curTaskId.isNotBlank()) {
        DaoUtils.insertMyVideoTextDealingData(
            MyVideoTextDealingModel(
                uId = DataUtils.myId,
                prompt = et_prompt?.text.toString().trim(),
                sourceImgUrl = serverImgUrl,
                workId = MY_UUID,
                taskId = curTaskId,
                swapUrl = "",
                resultUrl = "",
                isUseGems = isUseGems,
                createTime = TimeUtils.getNowMills()
            )
        )
    }
    withContext(Dispatchers.Main) {
        EventBus.getDefault().post(MyEvent("add_mine_video_text_dealing_db"))
    }
}
