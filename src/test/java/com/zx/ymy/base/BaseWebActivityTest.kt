/*
 * Checks the two web screens. The settings screen's about-us row opens BaseWebActivity with a
 * title and a URL built from the test backend's base URL. BaseWebViewActivity shows the title and
 * HTML handed to it in intent extras. What each WebView loaded is read from its Robolectric
 * shadow.
 */
package com.zx.ymy.base

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.zx.ymy.AccountSupport
import com.zx.ymy.AppTestApplication
import com.zx.ymy.ui.mine.set.SetActivity
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Web pages: a page by URL (about us, agreements) and a page of HTML text. */
@RunWith(RobolectricTestRunner::class)
class BaseWebActivityTest {
    @Test
    fun aboutUsOpensTheServersPageWithItsTitle() {
        AccountSupport.loginNewUser()
        val set = Robolectric.buildActivity(SetActivity::class.java).setup().get()
        set.findViewById<View>(R.id.mLinearAboutUs).performClick()
        val next = shadowOf(set).nextStartedActivity
        // The started intent's target class is checked before the screen is built from it.
        assertEquals(BaseWebActivity::class.java.name, next.component!!.className)
        val web = Robolectric.buildActivity(BaseWebActivity::class.java, next).setup().get()
        assertEquals("关于我们", web.findViewById<TextView>(R.id.mTextTitle).text.toString())
        assertEquals(AppTestApplication.backend.baseUrl() + "pages/about",
            shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun htmlTextIsShownAsAPage() {
        val intent = Intent().putExtra("title", "活动规则").putExtra("data", "<p>每人每天可投3票</p>")
        val page = Robolectric.buildActivity(BaseWebViewActivity::class.java, intent).setup().get()
        assertEquals("活动规则", page.findViewById<TextView>(R.id.mTextTitle).text.toString())
        // The HTML from the data extra must reach loadDataWithBaseURL unchanged.
        assertEquals("<p>每人每天可投3票</p>",
            shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data)
    }
}
