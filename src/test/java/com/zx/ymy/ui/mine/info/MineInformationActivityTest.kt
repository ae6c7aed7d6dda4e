/*
 * Tests the profile editing screen. openProfile reaches it the way a new general user would,
 * through the Mine tab of HomeActivity, and checks on the way that only the general-user header is
 * visible. The tests then fill and save fields, and compare what the server and DataStoreUtil
 * hold. They also check which guide rows are visible for general, guide and business accounts, and
 * that an upgrade without an application leads to the apply screen. Saves are awaited by polling
 * the user info held by DataStoreUtil, and a freshly built activity then shows what was stored.
 */
package com.zx.ymy.ui.mine.info

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.zx.ymy.AccountSupport
import com.zx.ymy.AccountSupport.later
import com.zx.ymy.AppTestApplication
import com.zx.ymy.dialog.MoreSelectLabelDialog
import com.zx.ymy.ContentSupport
import com.zx.ymy.entity.UserInfoCenterTag
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.UserInfoApi
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.ui.mine.cClient.enterApply.EnterApplyActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.zx.ymy.ui.mainFragment.MineFragment

/** Edit my profile. */
@RunWith(RobolectricTestRunner::class)
class MineInformationActivityTest {
    /**
     * Returns a started MineInformationActivity built from the exact intent the avatar click
     * fired, so any extras it carried are kept. It fails if that click started another screen.
     */
    private fun openProfile(): MineInformationActivity {
        AccountSupport.loginNewUser()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.mLinearMine).performClick()
        var mine: View? = null
        // The fragment's view exists only after the tab switch has been processed, so the lookup
        // runs inside the wait and the result is kept in mine for the checks below.
        AppTestApplication.waitUntil { mine = home.supportFragmentManager.fragments.firstOrNull { it is MineFragment }?.view; mine != null }
        // a general user's header, and none of the business header and rows
        AppTestApplication.waitUntil { mine!!.findViewById<View>(R.id.mRelativeCustomer).visibility == View.GONE }
        // isShown is true only if the view and all its parents are visible, so a hidden header
        // also fails here.
        assertTrue(mine!!.findViewById<View>(R.id.mCircleImage).isShown)
        val business = listOf(R.id.mCircleImage_B, R.id.mRelativeTravelVieForOrder, R.id.mRelativeGuideVieForOrder, R.id.mLinearDistributionMall, R.id.mLinearSalesOrder)
        // None of these business views may be visible for a general user; a single visible one
        // fails the test.
        assertTrue(business.none { mine!!.findViewById<View>(it).isShown })
        mine!!.findViewById<View>(R.id.mCircleImage).performClick()
        // nextStartedActivity removes the recorded intent, so it is read once and reused for both
        // the check and the build.
        val next = shadowOf(home).nextStartedActivity
        assertEquals(MineInformationActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(MineInformationActivity::class.java, next).setup().get()
    }

    @Test
    fun savedProfileIsStoredAndServedBack() {
        val info = openProfile()
        info.findViewById<EditText>(R.id.mEditOpenWords).setText("喜欢山水")
        info.findViewById<EditText>(R.id.mEditWX).setText("wx_zhou")
        info.findViewById<EditText>(R.id.mTextNickName).setText("周游")
        info.findViewById<View>(R.id.mLinearAge).performClick()
        // The picker's confirm button is looked up from the activity, so the wait ends once the
        // picker's view is in the window's view tree.
        AppTestApplication.waitUntil { info.findViewById<View>(R.id.mTextSure) != null }
        info.findViewById<View>(R.id.mTextSure).performClick() // the wheel's first range
        info.findViewById<View>(R.id.mTextTagAdd).performClick()
        // The added tag is row 0 of the tag list; its text is the tag content that must come back
        // after the save.
        AccountSupport.row(info.findViewById(R.id.mRecycleViewTag), 0).findViewById<EditText>(R.id.mEditTagContent).setText("摄影")
        info.findViewById<View>(R.id.mTextRight).performClick()
        AppTestApplication.waitUntil { DataStoreUtil.getUserInfo()?.profile == "喜欢山水" }
        // The screen closes some time after the save, so later() runs before isFinishing is
        // checked.
        later()
        assertTrue(info.isFinishing)
        val me = NetWorkHelper.instance().createApi(UserInfoApi::class.java).myInfo().blockingFirst().data!!
        assertEquals("喜欢山水", me.profile)
        assertEquals("wx_zhou", me.wx_number)
        assertEquals("周游", me.nickname)
        // Built with no intent, so the values shown come from the account's saved profile rather
        // than from extras.
        val again = Robolectric.buildActivity(MineInformationActivity::class.java).setup().get()
        // The first age range confirmed on the wheel above comes back as "20-30岁".
        assertEquals("20-30岁", again.findViewById<TextView>(R.id.mTextAge).text.toString())
        assertEquals(listOf("摄影"), ContentSupport.data(again.findViewById(R.id.mRecycleViewTag)).map { (it as UserInfoCenterTag).content })
    }

    /** A general user's profile shows no guide rows; a guide's shows its years, good-at types and languages once each. */
    @Test
    fun guideRowsShowForBusinessRolesOnly() {
        AccountSupport.loginNewUser()
        val general = Robolectric.buildActivity(MineInformationActivity::class.java).setup().get()
        // These are the five business-only rows. The guide account shows three of them, while
        // mLinearGuideType and mLinearGroupAge_ stay hidden but still hold labelled text, checked
        // below.
        val rows = listOf(R.id.mLinearGuideType, R.id.mLinearGroupAge, R.id.mLinearGroupAge_, R.id.mLinearGoodType, R.id.mLinearLanguage)
        assertTrue(rows.none { general.findViewById<View>(it).isShown })
        AccountSupport.login("13800000008")
        val guide = Robolectric.buildActivity(MineInformationActivity::class.java).setup().get()
        // filter keeps the order of rows, so the expected list must follow that order.
        assertEquals(listOf(R.id.mLinearGroupAge, R.id.mLinearGoodType, R.id.mLinearLanguage), rows.filter { guide.findViewById<View>(it).isShown })
        assertEquals("5年以上", guide.findViewById<TextView>(R.id.mTextGroupAge).text.toString())
        // each row names itself beside its value
        val named = listOf(R.id.mLinearGroupAge, R.id.mLinearGoodType, R.id.mLinearGuideType, R.id.mLinearGroupAge_).map { guide.findViewById<LinearLayout>(it) }
        assertTrue(named.all { it.orientation == LinearLayout.HORIZONTAL })
        // Each text starts with the row's label and then gives its value. The hidden rows carry
        // the guide's values too, so "从业年限 5年以上" appears twice.
        assertEquals(listOf("从业年限 5年以上", "擅长类型 人文历史", "导游类型 导游", "从业年限 5年以上"), named.map { AccountSupport.texts(it) })
    }

    /** A business user picks years, good-at types and languages; the saved words come back as the pickers joined them. */
    @Test
    fun businessUserPicksGuideRowsAndSeesTheirWords() {
        AccountSupport.login("13800000007")
        val info = Robolectric.buildActivity(MineInformationActivity::class.java).setup().get()
        // The group-age wheel is confirmed on its first entry, which reads back as "1-3年".
        info.findViewById<View>(R.id.mLinearGroupAge).performClick()
        AppTestApplication.waitUntil { info.findViewById<View>(R.id.mTextSure) != null }
        info.findViewById<View>(R.id.mTextSure).performClick() // the wheel's first entry
        // Opens a multi-select row, waits for MoreSelectLabelDialog, taps the chips at the given
        // indexes in the flex box and confirms with the dialog's own mTextRight.
        fun labels(row: Int, vararg picks: Int) {
            info.findViewById<View>(row).performClick()
            val content = info.findViewById<ViewGroup>(android.R.id.content)
            // The dialog is attached as a view over the content, not as its own window, so it is
            // found as the newest child of android.R.id.content.
            AppTestApplication.waitUntil { content.getChildAt(content.childCount - 1) is MoreSelectLabelDialog }
            val dialog = content.getChildAt(content.childCount - 1)
            picks.forEach { dialog.findViewById<ViewGroup>(R.id.mSmartFlexBoxLayout).getChildAt(it).performClick() }
            dialog.findViewById<View>(R.id.mTextRight).performClick()
        }
        // Chips 0 and 1 come back joined as "人文历史、自然风光"; the single language chip 1 comes back as
        // "英语".
        labels(R.id.mLinearGoodType, 0, 1)
        labels(R.id.mLinearLanguage, 1)
        info.findViewById<View>(R.id.mTextRight).performClick()
        // The wait is on language_zh, the last pick, so the reload below sees the whole save.
        AppTestApplication.waitUntil { DataStoreUtil.getUserInfo()?.language_zh == "英语" }
        val again = Robolectric.buildActivity(MineInformationActivity::class.java).setup().get()
        assertEquals(listOf("1-3年", "人文历史、自然风光", "英语"), listOf(R.id.mTextGroupAge, R.id.mTextGoodType, R.id.mTextLanguages).map { again.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun upgradingTheRoleWithoutAnApplicationOpensTheApplyScreen() {
        val info = openProfile()
        info.findViewById<View>(R.id.mTextUpdateRole).performClick()
        // peekNextStartedActivity waits without removing the intent, so the next line can still
        // take it.
        AppTestApplication.waitUntil { shadowOf(info).peekNextStartedActivity() != null }
        assertEquals(EnterApplyActivity::class.java.name, shadowOf(info).nextStartedActivity.component!!.className)
    }
}
