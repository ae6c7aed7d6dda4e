/*
 * Shows a web page with a title bar. onContentCreate sets the title from the "title" extra and
 * turns on JavaScript, DOM storage and script-opened windows. It keeps link navigation inside the
 * WebView, then loads the "url" extra. Back walks the page history before closing, and onDestroy
 * destroys the WebView before the activity goes.
 */
package com.zx.ymy.base

import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.Toolbar

import com.zx.ymy.R

import kotlinx.android.synthetic.main.activity_base_web.*

/**
 * 网页:intent带"title"和"url",在WebView中打开url
 */
class BaseWebActivity : BaseActivity() {

    override fun getToolbar(): Toolbar? {
        // The layout's toolbar, so BaseActivity wires its navigation button to onBackPressed.
        return findViewById(R.id.toolbar)
    }

    override fun getContentId(): Int {
        return R.layout.activity_base_web
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        ImmersionBar(R.color.white)
        mTextTitle.text = intent.getStringExtra("title")
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // Links open inside this page instead of handing them to a browser.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return false
            }
        }
        // Without a "url" extra nothing loads and the page stays blank.
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }

    // Back first walks the WebView history, then closes the page.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Destroyed before super so the WebView is released while the activity still exists.
        webView?.destroy()
        super.onDestroy()
    }
}
