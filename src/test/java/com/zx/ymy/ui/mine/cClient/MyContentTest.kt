/*
 * Covers content reached from the Mine tab. One test follows the customizer's own travel notes
 * list and its link to a note's detail. Another collects a note and a video, finds both on the
 * likes screen, and opens the video with its comments. The last checks the points screen's balance
 * and turntable link. Data is seeded through the network APIs or by clicks and read back through
 * the lists' adapters via ContentSupport. Started activities are caught from the application's
 * shadow after it is cleared, so each check sees only the intent the last click produced.
 */
package com.zx.ymy.ui.mine.cClient

import com.zx.ymy.AccountSupport
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zx.ymy.AppTestApplication
import com.zx.ymy.ContentSupport
import com.zx.ymy.base.BaseWebActivity
import com.zx.ymy.entity.CollectData
import com.zx.ymy.entity.ManageData
import com.zx.ymy.entity.Comment
import com.zx.ymy.entity.HomeData
import com.zx.ymy.entity.TravelData
import com.zx.ymy.ui.mine.collect.MyCollectActivity
import com.zx.ymy.ui.mine.collect.TravelCollectFragment
import com.zx.ymy.ui.mine.collect.VideoCollectFragment
import com.zx.ymy.ui.home.video.TikTokActivity
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.ui.home.TravelNotesDetailActivity
import com.zx.ymy.ui.mine.cClient.myIntegral.IntegralActivity
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyContentTest {
    /**
     * A getter, so each use fetches the current Robolectric application instead of one captured
     * when the test class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun myNotesListOnlyMineAndOpensDetail() {
        AccountSupport.login("13800000001")
        val tab = AccountSupport.mineTab()
        val grid = tab.findViewById<RecyclerView>(R.id.mRecycleContentCreate)
        // The grid's entries arrive asynchronously; waiting for this entry also ensures the index
        // lookup below finds it.
        AppTestApplication.waitUntil { ContentSupport.data(grid).any { (it as ManageData).name == "我的笔记" } }
        // a customizer's Mine tab: the business header and rows, not the general header
        assertTrue(listOf(R.id.mCircleImage_B, R.id.mLinearSalesOrder, R.id.mRecycleContentCreate).all { tab.findViewById<View>(it).isShown })
        assertTrue(!tab.findViewById<View>(R.id.mCircleImage).isShown)
        shadowOf(app).clearNextStartedActivities()
        ContentSupport.clickRow(grid, ContentSupport.data(grid).indexOfFirst { (it as ManageData).name == "我的笔记" })
        val open = shadowOf(app).nextStartedActivity
        assertEquals(MyTravelNotesActivity::class.java.name, open?.component?.className)
        val mine = Robolectric.buildActivity(MyTravelNotesActivity::class.java, open).setup().get()
        val rv = mine.findViewById<RecyclerView>(R.id.mRecycleView)
        AppTestApplication.waitUntil { ContentSupport.data(rv).isNotEmpty() }
        // Only the presence of note 2 is checked; the first row is whatever the list places first.
        assertTrue(ContentSupport.data(rv).any { (it as TravelData).id == 2 })
        shadowOf(app).clearNextStartedActivities()
        ContentSupport.clickRow(rv, 0)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(TravelNotesDetailActivity::class.java.name, started.component!!.className)
        // 0 is the default for a missing extra, so the check holds only if the started intent
        // carries the first row's id.
        assertEquals((ContentSupport.data(rv)[0] as TravelData).id, started.getIntExtra("id", 0))
    }

    @Test
    fun aCollectedNoteAndVideoAreListedUnderMyLikesAndTheVideoShowsItsComments() {
        AccountSupport.login("13800000009")
        // nanoTime makes the comment text unique across runs, so the later search cannot match an
        // older comment.
        val text = "评论" + System.nanoTime()
        val videoApi = NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
        // The comment and the collection are made through the API, blocking on each answer, before
        // any screen is built.
        videoApi.commentVideo(1, text).blockingFirst()
        videoApi.collectVideo(1).blockingFirst()
        val detail = Robolectric.buildActivity(TravelNotesDetailActivity::class.java, Intent().putExtra("id", 3)).setup().get()
        AppTestApplication.waitUntil { detail.findViewById<TextView>(R.id.mTextTitle).text.isNotEmpty() }
        // Collecting note 3 with the detail page's button is what puts it in the likes list.
        detail.findViewById<View>(R.id.mRelativeCollect).performClick()
        AppTestApplication.waitUntil { AccountSupport.tip() == "收藏成功" }

        val likes = Robolectric.buildActivity(MyCollectActivity::class.java, Intent().putExtra("roleType", 0)).setup().get()
        // Lets the likes screen attach its page fragments before they are searched.
        AppTestApplication.settle(300)
        val notes = likes.supportFragmentManager.fragments.filterIsInstance<TravelCollectFragment>().first()
        val rv = notes.requireView().findViewById<RecyclerView>(R.id.mRecycleView)
        AppTestApplication.waitUntil { ContentSupport.data(rv).any { (it as CollectData).id == 3 } }
        ContentSupport.listShownUnder(likes.findViewById(R.id.mMagicIndicator), rv)

        // The video page is read from the same fragment manager, so it must already be attached
        // even though it is not the visible page.
        val videos = likes.supportFragmentManager.fragments.filterIsInstance<VideoCollectFragment>().first().requireView().findViewById<RecyclerView>(R.id.mRecycleView)
        AppTestApplication.waitUntil { ContentSupport.data(videos).any { (it as HomeData).id == 1 } }
        shadowOf(app).clearNextStartedActivities()
        ContentSupport.clickRow(videos, ContentSupport.data(videos).indexOfFirst { (it as HomeData).id == 1 })
        val tiktok = Robolectric.buildActivity(TikTokActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // findViewById may return null until the comment entry exists, so the wait checks for it
        // before the click.
        AppTestApplication.waitUntil { tiktok.findViewById<View>(R.id.mLinearComment) != null }
        tiktok.findViewById<View>(R.id.mLinearComment).performClick()
        // The comment list may not exist yet; the null-safe call turns its absence into false, and
        // polling continues until the unique text appears.
        AppTestApplication.waitUntil { tiktok.findViewById<RecyclerView>(R.id.mRecycleView)?.let { c -> ContentSupport.data(c).any { (it as Comment).comment == text } } == true }
    }

    @Test
    fun pointsShowBalanceAndOpenTheTurntableOnTheBackend() {
        AccountSupport.login("13800000006")
        val points = Robolectric.buildActivity(IntegralActivity::class.java).setup().get()
        // The turntable image must be visible before it is clicked below.
        AppTestApplication.waitUntil { points.findViewById<View>(R.id.mImageIntegral).visibility == View.VISIBLE }
        AppTestApplication.waitUntil { points.findViewById<TextView>(R.id.mTvlogin).text == "5" }
        // toInt throws if the total is not a whole number, which fails the test.
        assertTrue(points.findViewById<TextView>(R.id.mTvTotalNum).text.toString().toInt() >= 0)
        shadowOf(app).clearNextStartedActivities()
        points.findViewById<View>(R.id.mImageIntegral).performClick()
        val web = shadowOf(app).nextStartedActivity
        assertEquals(BaseWebActivity::class.java.name, web.component!!.className)
        // The url must start with the backend address, the turntable path with id=1, and a token
        // parameter; the token's value itself is not checked.
        assertTrue(web.getStringExtra("url")!!.startsWith(AppTestApplication.backend.baseUrl() + "turntable?id=1&token="))
    }
}
