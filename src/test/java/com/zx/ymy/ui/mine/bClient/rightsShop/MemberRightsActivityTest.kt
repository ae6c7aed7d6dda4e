/*
 * Checks that the member-rights pager gets one page per level the server returns, and that its
 * open button starts the application screen for the level on the shown page. The test reads the
 * level list through the API first. It then waits for the pager to match that list, selects a page
 * and inspects the intent that was started.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

import com.zx.ymy.AccountSupport
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.UserInfoApi
import com.zx.ymy.ui.mine.cClient.enterApply.NewCustomerApplyActivity
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MemberRightsActivityTest {
    /** The levels come from the server, one page each; opening the second level applies for that level. */
    @Test
    fun levelPagesLoadAndOpenAppliesForSelectedLevel() {
        AccountSupport.login("13800000002")
        val levels = NetWorkHelper.instance().createApi(UserInfoApi::class.java).getUserLevels().blockingFirst().data!!
        val rights = Robolectric.buildActivity(MemberRightsActivity::class.java).setup().get()
        val pager = rights.findViewById<ViewPager>(R.id.mViewPager)
        // Waiting for the page count to match, not just for an adapter to exist, ensures page 1
        // exists before currentItem is set to it.
        waitUntil { pager.adapter?.count == levels.size }
        pager.currentItem = 1
        rights.findViewById<View>(R.id.mTvToOpen).performClick()
        val apply = shadowOf(rights).nextStartedActivity
        assertEquals(NewCustomerApplyActivity::class.java.name, apply.component!!.className)
        // The level id extra must equal the id at the same index of the server list, so page order
        // must follow list order.
        assertEquals(levels[1].id, apply.getIntExtra("level_id", 0))
    }
}
