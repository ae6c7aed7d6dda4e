/*
 * Exercises the home feeds, search, note detail, comments and report screens end to end against
 * the test backend. Each test builds real activities, triggers clicks or editor actions, and then
 * polls with waitUntil until adapters or tips reflect the server's answer. Started activities are
 * read from the application shadow, checked for their target class and extras, and often built in
 * turn to follow the flow onward. Some tests post data through the API first, for example a note
 * with a sized cover, so that the UI has something specific to find. Shared server state matters:
 * one assertion tolerates another test turning a note into a tip.
 */
package com.zx.ymy.ui.home

import com.zx.ymy.AccountSupport
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zx.ymy.AppTestApplication
import com.zx.ymy.ContentSupport
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.entity.Comment
import com.zx.ymy.entity.HomeData
import com.zx.ymy.entity.HotSearchData
import com.zx.ymy.ui.question.QuestionDetailActivity
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupDetailActivity
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.ui.home.video.TikTokActivity
import com.zx.ymy.ui.mine.cClient.myTravel.ReportActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.widget.VerticalViewPager2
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
class HomeContentTest {
    /**
     * A getter, so that each use reads the application of the test currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun homeFeedsFillFromServerAndOpenANoteAndTheVideoFeed() {
        // Home is opened logged out, using the launcher intent as a real start would.
        DataStoreUtil.clearLoginStatus()
        val home = Robolectric.buildActivity(HomeActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // Gives the home fragments time to attach before the nested fragment search below.
        AppTestApplication.settle(500)
        // The recommend fragment is a child of one of home's fragments, so the child managers are
        // flattened; single() fails if it is missing or attached twice.
        val recommend = home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<HomeRecommendFragment>().single()
        val rv = recommend.requireView().findViewById<RecyclerView>(R.id.mRecycleView)
        AppTestApplication.waitUntil { ContentSupport.data(rv).isNotEmpty() }
        val feed = ContentSupport.data(rv).map { it as HomeData }
        // The feed must mix short videos with other items, because the next steps open one of
        // each.
        assertTrue(feed.any { it.type == "short-video" } && feed.any { it.type != "short-video" })
        val note = feed.indexOfFirst { it.type != "short-video" }
        // Clearing the queue leaves the activity from this click as the next one read.
        shadowOf(app).clearNextStartedActivities()
        ContentSupport.clickRow(rv, note)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(TravelNotesDetailActivity::class.java.name, started.component!!.className)
        // The note detail gets the row's id under "id"; a missing extra reads as 0 and fails the
        // match.
        assertEquals(feed[note].id, started.getIntExtra("id", 0))

        home.findViewById<View>(R.id.mTextLocal).performClick()
        // The local feed is a sibling of recommend under the same parent fragment and exists once
        // the mTextLocal tab is clicked.
        val local = recommend.parentFragment!!.childFragmentManager.fragments.filterIsInstance<HomeLocalFragment>().single().requireView()
        // autoRefresh starts the local feed's load; the wait below then needs its list to fill.
        local.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
        AppTestApplication.waitUntil { ContentSupport.data(local.findViewById(R.id.mRecycleView)).isNotEmpty() }

        val video = feed.indexOfFirst { it.type == "short-video" }
        ContentSupport.clickRow(rv, video)
        val feedVideo = shadowOf(app).nextStartedActivity
        assertEquals(TikTokActivity::class.java.name, feedVideo.component!!.className)
        assertEquals(feed[video].id, feedVideo.getIntExtra("videoId", 0))
        // "index" carries the row's position in the whole mixed feed; the default of -1 marks a
        // missing extra.
        assertEquals(video, feedVideo.getIntExtra("index", -1))
        val tiktok = Robolectric.buildActivity(TikTokActivity::class.java, feedVideo).setup().get()
        val pager = tiktok.findViewById<VerticalViewPager2>(R.id.vvp)
        val videos = feed.filter { it.type == "short-video" }
        // The pager holds only the videos, so its current item is the clicked video's position
        // among videos. For example, feed position 4 becomes item 1 when only one video comes
        // before it.
        assertEquals(videos.size, pager.adapter!!.count)
        assertEquals(videos.indexOf(feed[video]), pager.currentItem)

        // Scrolling first lets position 3 get a bound view holder before its title view is
        // clicked.
        val chips = recommend.requireView().findViewById<RecyclerView>(R.id.mRecycleViewCity).apply { scrollToPosition(3) }
        ContentSupport.clickRow(chips, 3, R.id.mTextTitleName) // 攻略
        AppTestApplication.waitUntil { // the seeded tip, and no plain note (西湖春游记) or video; another test may upgrade a note to a tip
            // The condition is checked as one expression so that a partly refreshed list is simply
            // polled again.
            ContentSupport.data(rv).map { it as HomeData }.let { l -> l.any { it.title == "灵隐寺游览攻略" } && l.none { it.title == "西湖春游记" || it.type == "short-video" } }
        }
    }

    @Test
    fun hotQuestionOpensAndKeywordSearchListsMatchesAndKeepsHistory() {
        // a note whose cover address also carries a width
        AccountSupport.login("13800000001")
        // The cover URL carries both width and h query values; the search row later has to size
        // its image from h.
        val cover = AppTestApplication.backend.baseUrl() + "media/cover-7.png?width=640&h=480"
        // The note is posted as a logged-in user, and the session is then dropped so the search
        // screen runs logged out.
        CustomTravelSupport.call(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).releaseTravel("西湖宽图", arrayListOf("湖边"), cover, "", arrayListOf()))
        DataStoreUtil.clearLoginStatus()
        val search = Robolectric.buildActivity(HomeSearchActivity::class.java).setup().get()
        // The hot-question tab must be selected before its list loads.
        search.findViewById<View>(R.id.mTextHotQuestion).performClick()
        val hot = search.findViewById<RecyclerView>(R.id.mRecycleViewHotQuestion)
        AppTestApplication.waitUntil { ContentSupport.data(hot).isNotEmpty() }
        shadowOf(app).clearNextStartedActivities()
        ContentSupport.clickRow(hot, 0)
        val question = shadowOf(app).nextStartedActivity
        assertEquals(QuestionDetailActivity::class.java.name, question.component!!.className)
        // The question screen receives the first hot row's id under "id".
        assertEquals((ContentSupport.data(hot)[0] as HotSearchData).id, question.getIntExtra("id", 0))
        val detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, question).setup().get()
        // The detail counts as loaded when its title equals that hot row's title.
        AppTestApplication.waitUntil { detail.findViewById<TextView>(R.id.mTextQuestionTitle).text == (ContentSupport.data(hot)[0] as HotSearchData).title }

        val input = search.findViewById<EditText>(R.id.input_search)
        input.setText("西湖")
        // The search is fired through the IME search action rather than a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val rv = search.findViewById<RecyclerView>(R.id.mRecycleView)
        AppTestApplication.waitUntil { ContentSupport.data(rv).isNotEmpty() }
        assertTrue(ContentSupport.data(rv).all { (it as HomeData).title.contains("西湖") })
        // The wide note is found by its exact cover URL, query string included.
        val wide = ContentSupport.data(rv).indexOfFirst { (it as HomeData).cover_image == cover }
        // The row image's height must equal the 480 given as h in the cover address, not the 640
        // width.
        assertEquals(480, AccountSupport.row(rv, wide).findViewById<ImageView>(R.id.mImageHomePicture).layoutParams.height)
        // The keyword must also appear among the texts of the history flex box.
        assertTrue(AccountSupport.texts(search.findViewById(R.id.history_key_flex)).contains("西湖"))
    }

    @Test
    fun noteDetailTogglesCollectFollowAndPraise() {
        AccountSupport.login("13800000003")
        val detail = Robolectric.buildActivity(TravelNotesDetailActivity::class.java, Intent().putExtra("id", 2)).setup().get()
        val collect = detail.findViewById<TextView>(R.id.mTextCollect)
        AppTestApplication.waitUntil { detail.findViewById<TextView>(R.id.mTextTitle).text.isNotEmpty() }
        AppTestApplication.waitUntil { detail.findViewById<ImageView>(R.id.mImageGG).drawable != null }
        // The collect count is read as a number, so the label must be plain digits; the toggles
        // below must move it by exactly one.
        val before = collect.text.toString().toInt()

        detail.findViewById<View>(R.id.mRelativeCollect).performClick()
        AppTestApplication.waitUntil { AccountSupport.tip().contains("收藏成功") }
        // The first click collects, so the label is one above its starting value.
        assertEquals("${before + 1}", collect.text.toString())
        detail.findViewById<View>(R.id.mRelativeCollect).performClick()
        AppTestApplication.waitUntil { AccountSupport.tip().contains("取消收藏成功") }
        // The second click undoes it, back to the starting value.
        assertEquals("$before", collect.text.toString())

        detail.findViewById<View>(R.id.mTextFollowed).performClick()
        // Following swaps which of the two follow views is visible; clicking the visible one swaps
        // them back.
        AppTestApplication.waitUntil { detail.findViewById<View>(R.id.mTextFollowedAlready).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.mTextFollowedAlready).performClick()
        AppTestApplication.waitUntil { detail.findViewById<View>(R.id.mTextFollowed).visibility == View.VISIBLE }

        detail.findViewById<View>(R.id.mRelativePraise).performClick()
        AppTestApplication.waitUntil { AccountSupport.tip().contains("点赞成功") }
        detail.findViewById<View>(R.id.mRelativePraise).performClick()
        AppTestApplication.waitUntil { AccountSupport.tip().contains("取消点赞成功") }

        // The queue is emptied so that the comment click's intent is the next one read.
        shadowOf(app).clearNextStartedActivities()
        detail.findViewById<View>(R.id.mRelativeComment).performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(TravelCommentActivity::class.java.name, started.component!!.className)
        // The comment screen receives the note id 2 that this detail was opened with.
        assertEquals(2, started.getIntExtra("id", 0))

        detail.findViewById<View>(R.id.mImageGG).performClick() // the ad opens its tour
        val ad = shadowOf(app).nextStartedActivity
        assertEquals(WithTheGroupDetailActivity::class.java.name, ad.component!!.className)
        val tour = Robolectric.buildActivity(WithTheGroupDetailActivity::class.java, ad).setup().get()
        // The ad's tour screen loads its title from the server, so this checks that the intent
        // carried a usable tour.
        AppTestApplication.waitUntil { tour.findViewById<TextView>(R.id.mTextTitle).text.toString() == "千岛湖两日游" }
    }

    @Test
    fun commentAndReplyArePostedAndEmptyOneRefused() {
        AccountSupport.login("13800000004")
        val comments = Robolectric.buildActivity(TravelCommentActivity::class.java, Intent().putExtra("id", 1)).setup().get()
        // A non-empty count means the screen's own load has finished and will not overwrite later
        // changes.
        AppTestApplication.waitUntil { comments.findViewById<TextView>(R.id.mTextCommentNum).text.isNotEmpty() } // its own list has come
        comments.findViewById<View>(R.id.mTextSend).performClick()
        // An empty send is refused on the client with an immediate tip, so no wait is used.
        assertEquals("请输入评论内容", AccountSupport.tip())

        // The nanoTime suffix keeps this comment distinct from those left by earlier runs.
        val text = "评论" + System.nanoTime()
        comments.findViewById<EditText>(R.id.mEditComment).setText(text)
        comments.findViewById<View>(R.id.mTextSend).performClick()
        val rv = comments.findViewById<RecyclerView>(R.id.mRecycleView)
        AppTestApplication.waitUntil { ContentSupport.data(rv).any { (it as Comment).comment == text } }
        // The input is emptied once the comment is posted.
        assertEquals("", comments.findViewById<EditText>(R.id.mEditComment).text.toString())

        val mine = ContentSupport.data(rv).indexOfFirst { (it as Comment).comment == text }
        // The row must show its nickname and date before it is tapped.
        ContentSupport.wordsShown(rv, mine, R.id.mTextNickName, R.id.mTextDate)
        // Tapping the comment text turns the next send into a reply to that comment.
        ContentSupport.clickRow(rv, mine, R.id.mTextComment)
        comments.findViewById<EditText>(R.id.mEditComment).setText("回复$text")
        comments.findViewById<View>(R.id.mTextSend).performClick()
        // The reply must appear nested in that comment's comments, not as a new top-level row.
        AppTestApplication.waitUntil { ContentSupport.data(rv).any { c -> (c as Comment).comment == text && c.comments.any { it.comment == "回复$text" } } }
    }

    @Test
    fun reportSendsTheChosenReason() {
        AccountSupport.login("13800000004")
        // reportType and id pick the reported item; travels with id 1 here.
        val report = Robolectric.buildActivity(ReportActivity::class.java,
            Intent().putExtra("reportType", "travels").putExtra("id", 1)).setup().get()
        // The reason labels are shown once the screen has loaded; the report is sent only after
        // one is chosen.
        AppTestApplication.waitUntil { report.findViewById<TextView>(R.id.mTextNotSuitableForViewing).text == "不适合观看" }
        report.findViewById<View>(R.id.mConstraintNotSuitableForViewing).performClick()
        report.findViewById<View>(R.id.mTextToReport).performClick()
        AppTestApplication.waitUntil { AccountSupport.tip().contains("举报成功") }
    }
}
