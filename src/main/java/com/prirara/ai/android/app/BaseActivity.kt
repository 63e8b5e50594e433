/*
 * Base for screens: each subclass gives a layout id and an initView step, and AppManager tracks
 * every live instance from onCreate to onDestroy.
 */
package com.prirara.ai.android.app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.prirara.ai.android.helper.AppManager

abstract class BaseActivity : AppCompatActivity() {
    abstract fun getLayoutId(): Int

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.getInstance().add(this)
        // The layout is set before initView so that its findViewById calls find the views.
        setContentView(getLayoutId())
        initView()
    }

    override fun onDestroy() {
        AppManager.getInstance().remove(this)
        super.onDestroy()
    }
}
