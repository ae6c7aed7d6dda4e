/*
 * Checks that the apply entry screen routes by the user's role. For one account the guide and
 * travel-agency entries each start their application screen. For the other account the guide entry
 * starts nothing and a notice is shown instead.
 */
package com.zx.ymy.ui.mine.cClient.enterApply

import com.zx.ymy.AccountSupport
import com.zx.ymy.AppTestApplication
import android.view.View
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EnterApplyActivityTest {
    /** A plain user may apply to become a guide or a travel agency; a customizer is told a guide application is not needed. */
    @Test
    fun applicationOpensByRoleRank() {
        AccountSupport.login("13800000002")
        val enter = Robolectric.buildActivity(EnterApplyActivity::class.java).setup().get()
        enter.findViewById<View>(R.id.mRelativeGuide).performClick()
        assertEquals(GuideApplyActivity::class.java.name, shadowOf(enter).nextStartedActivity.component!!.className)
        enter.findViewById<View>(R.id.mRelativeTravel).performClick()
        assertEquals(TravelAgencyApplyActivity::class.java.name, shadowOf(enter).nextStartedActivity.component!!.className)

        // The second account gets a new EnterApplyActivity built after the login switch, so the
        // screen reads the new role.
        AccountSupport.login("13800000001")
        val customizer = Robolectric.buildActivity(EnterApplyActivity::class.java).setup().get()
        customizer.findViewById<View>(R.id.mRelativeGuide).performClick()
        // Null shows that no activity was started at all by the guide entry.
        assertEquals(null, shadowOf(customizer).nextStartedActivity)
        // The notice is awaited by scanning all texts under the window's decor view.
        AppTestApplication.waitUntil { AccountSupport.texts(customizer.window.decorView).contains("您已是定制师，拥有基础功能权限，无需进行申请") }
    }
}
