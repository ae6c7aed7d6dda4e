/*
 * Opens store pages for two roles, checks that MyUtils maps each role to the screen built and that
 * the owner's data arrives, and drives a studio's tabs through fragment view and activity
 * rebuilds. Two tests pin the screen to a 360 × 740 dp configuration.
 */
package com.zx.ymy.ui.mine.bClient.store

import org.junit.Assert.assertTrue
import com.flyco.tablayout.CommonTabLayout
import android.view.ViewGroup
import com.zx.ymy.AccountSupport
import android.content.Intent
import android.widget.TextView
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.ContentSupport
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class NewStoreHomeActivityTest {
    /** A customizer's store page, chosen by role as the app does, shows the owner's studio from the server. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun customizerStoreShowsOwnerStudio() {
        AccountSupport.login("13800000002")
        // The mapping is asserted, so the test fails if the role no longer leads to this screen.
        val cls = MyUtils.toActivityClass("customizer")
        assertEquals(NewStoreHomeActivity::class.java, cls)
        val intent = Intent().putExtra("userId", 6).putExtra("userName", "")
        val store = Robolectric.buildActivity(NewStoreHomeActivity::class.java, intent).setup().get()
        // The owner's name arriving from the server shows the page has loaded user 6.
        waitUntil { store.findViewById<TextView>(R.id.mTextCustomName).text.toString() == "定制师" }
        ContentSupport.listUnderTabs(store.findViewById(R.id.mCommonTab), store.findViewById(R.id.mStoreFrameLayout))
    }

    /** A general user's store page, chosen by role, shows its first short video under the tabs. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun generalStoreShowsItsVideosUnderTheTabs() {
        AccountSupport.login("13800000005")
        assertEquals(StoreClientActivity::class.java, MyUtils.toActivityClass("general"))
        val intent = Intent().putExtra("userId", 2).putExtra("userName", "")
        val store = Robolectric.buildActivity(StoreClientActivity::class.java, intent).setup().get()
        ContentSupport.listUnderTabs(store.findViewById(R.id.mCommonTab), store.findViewById(R.id.mStoreFrameLayout))
    }

    /** A personal studio's tabs open the pages they name; its pages survive a rebuilt view and a recreated screen. */
    @Test
    fun personalStudioTabsOpenTheirPagesAndSurviveRecreation() {
        AccountSupport.login("13800000002")
        val controller = Robolectric.buildActivity(NewStoreHomeActivity::class.java, Intent().putExtra("userId", 6).putExtra("userName", "")).setup()
        val store = controller.get()
        val tabs = store.findViewById<CommonTabLayout>(R.id.mCommonTab)
        // The tabs come with the page's data, so clicks wait until all four exist.
        waitUntil { tabs.tabCount == 4 }
        // mapOf keeps insertion order, so tabs are visited 2, 3, then 1; each click must leave
        // exactly one visible fragment, of the expected class.
        mapOf(2 to MyCircleFragment::class.java, 3 to StoreAskQuestionFragment::class.java, 1 to TravelFragment::class.java).forEach { (tab, page) ->
            (tabs.getChildAt(0) as ViewGroup).getChildAt(tab).performClick()
            waitUntil { store.supportFragmentManager.fragments.singleOrNull { it.isVisible }?.javaClass == page }
        }
        val circle = store.supportFragmentManager.fragments.filterIsInstance<MyCircleFragment>().single()
        // commitNow runs detach and attach at once, tearing down and rebuilding the fragment's
        // view before the check.
        store.supportFragmentManager.beginTransaction().detach(circle).commitNow()
        store.supportFragmentManager.beginTransaction().attach(circle).commitNow()
        assertTrue(circle.view != null)
        controller.recreate()
        // After recreate the fragment manager restores the circle page on the new activity.
        assertTrue(controller.get().supportFragmentManager.fragments.any { it is MyCircleFragment })
    }
}
