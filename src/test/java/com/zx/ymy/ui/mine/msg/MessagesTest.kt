/*
 * Tests the message center and the notices list. Both lists load for a seeded account. Tapping the
 * first notice starts NotifyDetailActivity with the notice's title and body in extras, and the
 * detail shows the seeded time and content. The test then switches account and checks that the
 * Mine tab picks up the latest notice title, in a view the tab keeps hidden.
 */
package com.zx.ymy.ui.mine.msg

import com.zx.ymy.AccountSupport
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zx.ymy.AppTestApplication
import com.zx.ymy.ContentSupport
import com.zx.ymy.entity.NotifyData
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    @Test
    fun messagesListAndNoticeOpensItsDetail() {
        AccountSupport.login("13800000002")
        val center = Robolectric.buildActivity(MessageCenterActivity::class.java).setup().get()
        // Only checks that the center's list loads; its contents are not inspected.
        AppTestApplication.waitUntil { ContentSupport.data(center.findViewById(R.id.mRecycleView)).isNotEmpty() }

        val notify = Robolectric.buildActivity(NotifyActivity::class.java).setup().get()
        val rv = notify.findViewById<RecyclerView>(R.id.mRecycleView)
        AppTestApplication.waitUntil { ContentSupport.data(rv).isNotEmpty() }
        val app = RuntimeEnvironment.getApplication()
        // Clearing earlier recorded starts makes nextStartedActivity return the intent from this
        // row click and not one left by earlier screens.
        shadowOf(app).clearNextStartedActivities()
        ContentSupport.clickRow(rv, 0)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(NotifyDetailActivity::class.java.name, started.component!!.className)
        assertEquals((ContentSupport.data(rv)[0] as NotifyData).title, started.getStringExtra("title"))
        val detail = Robolectric.buildActivity(NotifyDetailActivity::class.java, started).setup().get()
        // The body extra only has to appear somewhere among the detail's texts, not in a
        // particular view.
        assertEquals(true, AccountSupport.texts(detail.window.decorView).contains(started.getStringExtra("body")!!))
        // The time and content match the seeded first notice.
        assertEquals("发布时间：2024-04-20 09:00:00", detail.findViewById<TextView>(R.id.mTextTimeDate).text.toString())
        assertEquals("热门景区请提前预约。", detail.findViewById<TextView>(R.id.mTextContent).text.toString())

        AccountSupport.login("13800000001")
        val news = AccountSupport.mineTab().findViewById<TextView>(R.id.mTextNews)
        // The title is taken from the list loaded for the first account, so the wait holds only if
        // the second account's Mine tab receives the same newest notice.
        AppTestApplication.waitUntil { news.text.toString() == (ContentSupport.data(rv)[0] as NotifyData).title }
        assertFalse(news.isShown) // it sits in the 通知 row, which the Mine tab hides
    }
}
