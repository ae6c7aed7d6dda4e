/*
 * Shows an HTML string from the intent extra "data" in a WebView, with the toolbar title from the
 * extra "title". Settings are applied and the client attached before the HTML is loaded. Once the
 * page finishes, its onPageFinished callback runs imgReset. Back walks the WebView history before
 * the activity closes, and onDestroy clears and destroys the WebView.
 */
package com.zx.ymy.base

import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.Toolbar

import com.zx.ymy.R

import kotlinx.android.synthetic.main.activity_base_web.*

class BaseWebViewActivity: BaseActivity(){

    private var htmldata: String?= null

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun getContentId(): Int {
        return R.layout.activity_base_web
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        mTextTitle.text = intent.getStringExtra("title")
        htmldata = intent.getStringExtra("data")
        initWeb()
    }

    private fun initWeb() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setAppCacheEnabled(false)
        // Together with the disabled app cache, resources referenced by the HTML are not served
        // from the cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // Set before loadDataWithBaseURL so that the first page load already reaches
        // onPageFinished.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                imgReset()
            }
        }
        // With a null base URL the page gets the default blank origin, so relative paths inside
        // the HTML do not resolve against any server.
        webView.loadDataWithBaseURL(null, htmldata, "text/html", "utf-8", null)
    }

    //页面加载完成后让图片宽度自适应屏幕
    private fun imgReset() {
        // Runs as a javascript: URL in the loaded page and caps every img at the view width while
        // keeping its aspect ratio.
        webView.loadUrl(
            "javascript:(function(){" +
                    "var objs = document.getElementsByTagName('img'); " +
                    "for(var i=0;i<objs.length;i++) " +
                    "{" +
                    "var img = objs[i]; " +
                    " img.style.maxWidth = '100%'; img.style.height = 'auto'; " +
                    "}" +
                    "})()"
        )
    }

    // Back with WebView history goes back one page and consumes the key; with no history the
    // activity finishes.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack()//返回上一页面
                return true
            } else {
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyWebView() //销毁web
    }

    // Clears history and cache before destroy, because the WebView cannot be used after destroy.
    fun destroyWebView() {
        webView?.let {
            it.clearHistory()
            it.clearCache(true)
            //销毁WebView
            it.freeMemory()
            it.destroy()
        }
    }

}
