/*
 * Opens the tutorial list, taps its second video and checks that TutorialsPlayerActivity is
 * started with the tapped position and with every video URL of the list, in order. It then runs
 * the player through its full lifecycle twice, once with the captured intent and once with a
 * seven-entry list, so both cases must create and tear down without throwing.
 */
package com.zx.ymy.ui.mine.bClient.tutorial

import com.zx.ymy.AccountSupport
import androidx.recyclerview.widget.RecyclerView
import com.zx.ymy.AppTestApplication
import com.zx.ymy.ContentSupport
import com.zx.ymy.entity.UserGuideData
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TutorialTest {
    @Test
    fun tutorialListOpensThePlayerAtTheTappedVideo() {
        AccountSupport.login("13800000001")
        val list = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.mRecycleView)
        AppTestApplication.waitUntil { ContentSupport.data(rv).size >= 2 }
        val app = RuntimeEnvironment.getApplication()
        // Earlier recorded starts are cleared, so nextStartedActivity returns the one from this
        // tap.
        shadowOf(app).clearNextStartedActivities()
        ContentSupport.clickRow(rv, 1)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(TutorialsPlayerActivity::class.java.name, started.component!!.className)
        // The -1 default makes a missing extra fail the check instead of passing silently.
        assertEquals(1, started.getIntExtra("position", -1))
        assertEquals(ContentSupport.data(rv).map { (it as UserGuideData).video }, started.getStringArrayListExtra("UrlList"))
        Robolectric.buildActivity(TutorialsPlayerActivity::class.java, started).setup().pause().stop().destroy()
        // a list longer than the pager keeps (the shown page and four beside it) closes as well
        val seven = ArrayList(List(7) { started.getStringArrayListExtra("UrlList")!![0] })
        Robolectric.buildActivity(TutorialsPlayerActivity::class.java, android.content.Intent(started).putExtra("position", 0)
            .putStringArrayListExtra("UrlList", seven)).setup().pause().stop().destroy()
    }
}
