/*
 * Drives the video player screen as a logged-in account. It waits for the detail to load, then
 * toggles follow and unfollow, and then toggles collecting, reading the collect icon's state from
 * its drawable's resource. Last, it checks that one praise click raises the server's vote count by
 * exactly one. Each step waits for a visible change before the next click, so each click starts
 * from the state the previous one produced.
 */
package com.zx.ymy.ui.mine.cClient.myVideo

import com.zx.ymy.AccountSupport
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zx.ymy.AppTestApplication
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    @Test
    fun videoPlayerFollowsAndCollects() {
        AccountSupport.login("13800000006")
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, Intent().putExtra("video", "").putExtra("id", 1)).setup().get()
        // The content text fills only once the detail has been applied, so the follow and collect
        // clicks below start from loaded state.
        AppTestApplication.waitUntil { player.findViewById<TextView>(R.id.mTextContent).text.isNotEmpty() }
        val follow = player.findViewById<View>(R.id.mTextAddFollower)
        val followed = player.findViewById<View>(R.id.mTextFollowedAlready)
        follow.performClick()
        AppTestApplication.waitUntil { followed.visibility == View.VISIBLE && follow.visibility == View.GONE }
        followed.performClick()
        AppTestApplication.waitUntil { follow.visibility == View.VISIBLE }

        val collect = player.findViewById<ImageView>(R.id.mImageCollect)
        collect.performClick()
        // The icon's state is read from the resource id that the Robolectric shadow records for
        // its drawable: travel_notes_collected after collecting, video_collect after undoing it.
        AppTestApplication.waitUntil { shadowOf(collect.drawable).createdFromResId == R.mipmap.travel_notes_collected }
        collect.performClick()
        AppTestApplication.waitUntil { shadowOf(collect.drawable).createdFromResId == R.mipmap.video_collect }

        val api = NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
        // The baseline is read from the API rather than the screen, so the check covers what the
        // server stored. With likes at 3, the wait ends once the detail reports 4.
        val likes = api.getVideoDetail(1).blockingFirst().data!!.votes_count
        player.findViewById<View>(R.id.mImagePraise).performClick()
        AppTestApplication.waitUntil { api.getVideoDetail(1).blockingFirst().data!!.votes_count == likes + 1 }
    }
}
