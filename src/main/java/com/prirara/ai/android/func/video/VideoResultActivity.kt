/*
 * Plays the video whose url comes in the key_url extra and closes on the close button; a missing
 * extra is passed on as an empty url.
 */
package com.prirara.ai.android.func.video

import android.view.View
import cn.jzvd.Jzvd
import com.kling.ai.video.R
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.views.MyJzvdStd

class VideoResultActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_video_result
    }

    override fun initView() {
        findViewById<View>(R.id.iv_close).setOnClickListener {
            onBackPressed()
        }
        val jz_video = findViewById<MyJzvdStd>(R.id.jz_video)
        jz_video.setUp(intent.getStringExtra("key_url") ?: "", "")
        jz_video.startVideoAfterPreloading()
    }

    override fun onPause() {
        super.onPause()
        // Releasing on pause stops playback once the screen leaves the foreground.
        Jzvd.releaseAllVideos()
    }
}
