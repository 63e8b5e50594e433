/*
 * Shows the terms or privacy page in a WebView, picked by the source_from extra; any other or
 * missing value loads nothing.
 */
package com.prirara.ai.android.func.privacy

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.kling.ai.video.R
import com.prirara.ai.android.app.BaseActivity

class PrivacyActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_privacy
    }

    override fun initView() {
        findViewById<View>(R.id.iv_close).setOnClickListener {
            onBackPressed()
        }
        val web_view = findViewById<WebView>(R.id.web_view)
        // With a WebViewClient set, followed links load inside this WebView instead of leaving the
        // app.
        web_view.webViewClient = WebViewClient()
        when (intent.getStringExtra("source_from")) {
            "term_of_use" -> web_view.loadUrl("https://privacy.example/terms")
            "privacy" -> web_view.loadUrl("https://privacy.example/privacy")
        }
    }
}
