/*
 * Covers the travel-customizer side of grabbing. Requirements are posted through
 * CustomTravelSupport, and customizer accounts grab them either in CustomTravelVieForOrderActivity
 * or through the API. The tests then follow the result into the grabbed list, the refusal dialog,
 * or the plan-library flow that attaches a plan to a grab. grab() is the shared path: log in,
 * build the grab screen (optionally from the Mine tab's intent), wait for the requirement's row
 * and tap its child 0. Outcomes are confirmed by querying the API again, not by reading the
 * screens.
 */
package com.zx.ymy.ui.mine.bClient.vieForOrder.travel

import com.zx.ymy.AccountSupport
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.PlanApi
import com.zx.ymy.ui.mine.bClient.plan.transfer.MyPlanFragment
import com.zx.ymy.ui.mine.bClient.plan.transfer.PlanActivity
import com.zx.ymy.ui.mine.bClient.plan.transfer.PlanDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.ContentSupport
import com.zx.ymy.entity.ManageData
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.zx.ymy.dialog.VieForOrderCenterDialog
import com.zx.ymy.entity.TravelCustomResultData
import com.zx.zsh.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TravelGrabJobsTest {
    /** Opens the grab list as [mobile] (from the Mine tab's 抢单 when [fromMine]), waits for requirement [id] and taps its grab button. */
    private fun grab(mobile: String, id: Int, fromMine: Boolean = false): CustomTravelVieForOrderActivity {
        AccountSupport.login(mobile)
        // With no intent, buildActivity falls back to its default intent, so only the fromMine
        // path passes the Mine tab's extras.
        val screen = Robolectric.buildActivity(CustomTravelVieForOrderActivity::class.java, if (fromMine) mineGrabEntry() else null).setup().get()
        val page = screen.supportFragmentManager.fragments.first { it is VieForOrderListFragment }.requireView()
        val list = CustomTravelSupport.adapter(page, R.id.mRecycleView)
        waitUntil { list.data.any { (it as TravelCustomResultData).id == id } }
        // The index is looked up after the wait, so it points at the requirement's row, and child
        // 0 is the grab button.
        CustomTravelSupport.clickChild(page, R.id.mRecycleView, list.data.indexOfFirst { (it as TravelCustomResultData).id == id }, 0)
        return screen
    }

    /** A verified customizer's Mine tab lists 抢单 first in its custom-travel grid; its tap starts the grab list. */
    private fun mineGrabEntry(): Intent {
        val grid = AccountSupport.mineTab().findViewById<RecyclerView>(R.id.mRecycleCustomTravel)
        // firstOrNull with as? keeps the wait running while the grid is empty or holds other
        // items.
        waitUntil { (ContentSupport.data(grid).firstOrNull() as? ManageData)?.name == "抢单" }
        val app = RuntimeEnvironment.getApplication()
        // Earlier recorded starts are cleared, so the intent read next comes from this tap.
        shadowOf(app).clearNextStartedActivities()
        ContentSupport.clickRow(grid, 0)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(CustomTravelVieForOrderActivity::class.java.name, next?.component?.className)
        return next
    }

    /** A verified customizer opens the grab list from the Mine tab and grabs a travel requirement; it moves to the grabbed list. */
    @Test
    fun customizerGrabsTravelRequirement() {
        val id = CustomTravelSupport.postTravelNeed(2)
        grab("13800000005", id, fromMine = true)
        waitUntil { AccountSupport.tip().contains("抢单成功") }
        // Page 1 of the account's grabbed list must contain the requirement.
        val mine = CustomTravelSupport.call(CustomTravelSupport.api().getMyCustomTravelVieForOrderList(1)).data!!
        assertTrue(mine.data.any { it.id == id })
    }

    /** When every customizer place is taken the server answers 1003 and the grab dialog shows. */
    @Test
    fun grabOfFullRequirementShowsDialog() {
        val id = CustomTravelSupport.postTravelNeed(1)
        AccountSupport.login("13800000006")
        // Another customizer grabs it through the API first, so the UI grab that follows meets a
        // requirement that is already taken.
        CustomTravelSupport.call(CustomTravelSupport.api().customTravelToVieForOrder(id))
        val screen = grab("13800000007", id)
        waitUntil { CustomTravelSupport.popup(screen, VieForOrderCenterDialog::class.java) != null }
        // A non-empty price marks the detail as loaded; with type 1 the transfer-plan button stays
        // hidden.
        val detail = Robolectric.buildActivity(CustomTravelRequireVieForDetailActivity::class.java, Intent().putExtra("id", id).putExtra("type", 1)).setup().get()
        waitUntil { detail.findViewById<TextView>(R.id.mTextPrice).text.isNotEmpty() }
        assertFalse(detail.findViewById<View>(R.id.mTextTransferPlan).isShown)
    }

    /** The grab screen's two tabs 待抢单/已抢单 stand side by side above its lists, the open one marked. */
    @Test
    fun tabsStandAboveTheLists() {
        AccountSupport.login("13800000005")
        CustomTravelSupport.checkTabs(Robolectric.buildActivity(CustomTravelVieForOrderActivity::class.java).setup().get(), listOf("待抢单", "已抢单"))
    }

    /** After the grab the customizer answers with one of his plans (transfer plan → my plan → submit). */
    @Test
    fun answerGrabWithMyPlan() {
        val id = CustomTravelSupport.postTravelNeed(2)
        AccountSupport.login("13800000006")
        CustomTravelSupport.call(CustomTravelSupport.api().customTravelToVieForOrder(id))
        // The plan is created through PlanApi before the UI flow, and its id is used to find its
        // row in the library.
        val planId = CustomTravelSupport.call(NetWorkHelper.instance().createApi(PlanApi::class.java)
            .addPlan("抢单方案", CustomTravelSupport.day(50), CustomTravelSupport.day(52), "2")).data!!.id
        // With type 2, the detail offers the transfer-plan button that leads to the plan library.
        val detail = Robolectric.buildActivity(CustomTravelRequireVieForDetailActivity::class.java, Intent().putExtra("id", id).putExtra("type", 2)).setup().get()
        waitUntil { detail.findViewById<TextView>(R.id.mTextPrice).text.isNotEmpty() } // its requirement (with my grab) has come
        detail.findViewById<View>(R.id.mTextTransferPlan).performClick()
        val library = Robolectric.buildActivity(PlanActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // The library's MyPlanFragment is found by type, because the plan was created by this
        // account.
        val page = library.supportFragmentManager.fragments.first { it is MyPlanFragment }.requireView()
        val list = CustomTravelSupport.adapter(page, R.id.mRecycleView)
        waitUntil { list.data.any { (it as com.zx.ymy.entity.PlanData).id == planId } }
        CustomTravelSupport.clickChild(page, R.id.mRecycleView, list.data.indexOfFirst { (it as com.zx.ymy.entity.PlanData).id == planId }, R.id.mLinearItem)
        val plan = Robolectric.buildActivity(PlanDetailActivity::class.java, shadowOf(library).nextStartedActivity).setup().get()
        waitUntil { plan.findViewById<TextView>(R.id.mTextPlanTitleName).text.isNotEmpty() }
        // Using the plan finishes the plan screen once the server accepts it.
        plan.findViewById<View>(R.id.mTextUsePlan).performClick()
        waitUntil { plan.isFinishing }
        // The server's my_grab for this requirement now carries the chosen plan's id.
        assertEquals(planId, CustomTravelSupport.call(CustomTravelSupport.api().getTravelDetail(id)).data!!.my_grab.plan_id)
    }
}
