/*
 * Covers voting on a vote project: a first vote raises an entry's heat, a repeat is refused, and a
 * travel-note entry leads to its detail, where voting sends an update broadcast. A second test
 * checks that the poster dialog carries the project's title. Fragments of the project screen are
 * nested, so the all helper walks every child fragment manager to reach the ranking page.
 */
package com.zx.ymy.ui.mine.bClient.vote

import com.zx.ymy.dialog.VotePosterDialog
import com.zx.ymy.dialog.BoutiquesDetailShareDialog
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.AccountSupport
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.zx.ymy.AppTestApplication
import com.zx.ymy.ContentSupport
import com.zx.ymy.entity.VoteMemberDetail
import com.zx.ymy.ui.VoteProjectActivity
import com.zx.ymy.ui.home.TravelNotesDetailActivity
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class VoteTest {
    /**
     * Depth-first: each fragment is followed by every fragment nested below it, at any depth.
     */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun voteInTheListOnceThenRefusedThenVoteFromAnEntryPage() {
        AccountSupport.login("13800000007")
        val vote = Robolectric.buildActivity(VoteProjectActivity::class.java, Intent().putExtra("votenum", 1)).setup().get()
        AppTestApplication.settle(500)
        // first() fails if no ranking page is attached yet.
        val ranking = all(vote.supportFragmentManager).filterIsInstance<VoteRankingFragment>().first()
        val rv = ranking.requireView().findViewById<RecyclerView>(R.id.mRecycleView)
        AppTestApplication.waitUntil { ContentSupport.data(rv).isNotEmpty() }
        // With entries loaded, the no-data image must be hidden.
        assertFalse(ranking.requireView().findViewById<View>(R.id.mIvNoData).isShown)
        ContentSupport.listUnderTabs(vote.findViewById(R.id.mCommonTab), vote.findViewById(R.id.mVoteFrameLayout))
        val entry = ContentSupport.data(rv)[0] as VoteMemberDetail
        // heat is read before the vote; entry is the very object the list holds, so the wait sees
        // a new count, e.g. 12 becoming 13, only if the screen updates that object in place.
        val heat = entry.heat
        ContentSupport.clickRow(rv, 0, R.id.mTextVoteBtn)
        AppTestApplication.waitUntil { entry.heat == heat + 1 }
        assertEquals(1, entry.is_vote)

        ContentSupport.clickRow(rv, 0, R.id.mTextVoteBtn)
        AppTestApplication.waitUntil { AccountSupport.tip() == "您已投过票" }

        // The first travel-type entry; -1 if there is none, which would make the row click fail.
        val note = ContentSupport.data(rv).indexOfFirst { (it as VoteMemberDetail).type == "travel" }
        val app = RuntimeEnvironment.getApplication()
        // The detail is started through the application, so its queue is cleared first so that the
        // next intent read is the one this click causes.
        shadowOf(app).clearNextStartedActivities()
        ContentSupport.clickRow(rv, note)
        val entry2 = shadowOf(app).nextStartedActivity
        assertEquals(TravelNotesDetailActivity::class.java.name, entry2.component!!.className)
        val detail = Robolectric.buildActivity(TravelNotesDetailActivity::class.java, entry2).setup().get()
        AppTestApplication.waitUntil { detail.findViewById<TextView>(R.id.mTextTitle).text.isNotEmpty() }
        detail.findViewById<View>(R.id.mTvnotetovote).performClick()
        // The vote from the note page is seen only through the broadcast it sends, matched by its
        // action.
        AppTestApplication.waitUntil { shadowOf(app).broadcastIntents.any { it.action == "action.update.vote.data" } }
    }

    /** Saving the vote's picture opens the poster with the vote's title in it as name and title. */
    @Test
    fun votePosterCarriesTheVoteTitle() {
        AccountSupport.login("13800000007")
        val vote = Robolectric.buildActivity(VoteProjectActivity::class.java, Intent().putExtra("votenum", 1)).setup().get()
        val title = vote.findViewById<TextView>(R.id.mTextTitle)
        AppTestApplication.waitUntil { title.text.isNotEmpty() }
        vote.findViewById<View>(R.id.mImageRight).performClick()
        // The save-image button lives in the share dialog; the poster dialog opens after it.
        CustomTravelSupport.shown(vote, BoutiquesDetailShareDialog::class.java).findViewById<View>(R.id.mTextSaveImage).performClick()
        val poster = CustomTravelSupport.shown(vote, VotePosterDialog::class.java)
        assertEquals(title.text.toString(), poster.findViewById<TextView>(R.id.mTextName).text.toString())
        assertEquals(title.text.toString(), poster.findViewById<TextView>(R.id.mTextTitle).text.toString())
    }
}
