/*
 * Tests the customer's requirement list. A travel requirement is posted, opened from the list and
 * cancelled on its matching screen. A requirement that a customizer has grabbed and planned for
 * opens its bids, where the plan is confirmed. Both list tabs show the user's rows without a grab
 * button. Requirements and bids are seeded through the APIs via CustomTravelSupport, switching
 * logins between the customer and the customizer. openFromMyList is the shared entry: it finds a
 * requirement's row by id and returns the intent its click starts. Final states are confirmed by
 * reading the requirement's status back from the server.
 */
package com.zx.ymy.ui.mine.cClient.myRequire

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zx.ymy.AccountSupport
import com.zx.ymy.ContentSupport
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.MallSupport
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.PlanApi
import com.zx.ymy.ui.mine.bClient.plan.transfer.PlanDetailActivity
import com.zx.ymy.ui.mine.cClient.myRequire.travel.RequireCustomMatchedActivity
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.TravelCustomResultData
import com.zx.ymy.ui.custom.travel.CustomerMatchingActivity
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyRequireOrderJobsTest {
    /** My travel requirement is listed, opens the matching screen, and is cancelled there. */
    @Test
    fun followAndCancelMyTravelRequirement() {
        // Posts a travel requirement and keeps its id, used to find its row and to read its status
        // later.
        val id = CustomTravelSupport.postTravelNeed(2)
        val intent = openFromMyList(id)
        assertEquals(CustomerMatchingActivity::class.java.name, intent.component!!.className)

        val matching = Robolectric.buildActivity(CustomerMatchingActivity::class.java, intent).setup().get()
        // These are the crowd and service texts the posted requirement is expected to carry.
        assertEquals("亲子家庭", matching.findViewById<TextView>(R.id.mTextTravelCrowd).text.toString())
        assertEquals("酒店预订", matching.findViewById<TextView>(R.id.mTextService).text.toString())
        matching.findViewById<View>(R.id.mTextCancelOrder).performClick()
        // Cancelling asks for confirmation first; nothing changes until the dialog's sure button
        // is pressed.
        val sure = CustomTravelSupport.shown(matching, CenterSureDialog::class.java)
        sure.findViewById<View>(R.id.mTextSure).performClick()
        waitUntil { matching.findViewById<TextView>(R.id.mTextState).text.toString() == "已取消" }
        // The same cancel must also be stored on the server, as status 99.
        assertEquals(99, CustomTravelSupport.call(CustomTravelSupport.api().getTravelDetail(id)).data!!.status)
    }

    /** Once a customizer has grabbed my requirement and handed in a plan, the list opens its bids and the plan is confirmed there. */
    @Test
    fun grabbedRequirementOpensBidsAndPlanIsConfirmed() {
        val id = CustomTravelSupport.postTravelNeed(2)
        // Switches to the customizer account to grab the requirement, then reads the grab's id
        // from the detail's my_grab.
        AccountSupport.login("13800000006")
        CustomTravelSupport.call(CustomTravelSupport.api().customTravelToVieForOrder(id))
        val grab = CustomTravelSupport.call(CustomTravelSupport.api().getTravelDetail(id)).data!!.my_grab.id
        // Submits a plan under that grab, dated from day(50) to day(52).
        CustomTravelSupport.call(NetWorkHelper.instance().createApi(PlanApi::class.java).travelPlan(grab, "竞标方案", CustomTravelSupport.day(50), CustomTravelSupport.day(52), "2"))
        // Back as the customer, whose list now sends the row to the bids screen instead of the
        // matching screen.
        AccountSupport.login("13800000002")
        val intent = openFromMyList(id)
        assertEquals(RequireCustomMatchedActivity::class.java.name, intent.component!!.className)

        val bids = Robolectric.buildActivity(RequireCustomMatchedActivity::class.java, intent).setup().get()
        waitUntil { CustomTravelSupport.adapter(bids.window.decorView, R.id.mRecycleViewCustom).data.isNotEmpty() }
        // Taps the check-plan button inside the first bid row.
        CustomTravelSupport.clickChild(bids.window.decorView, R.id.mRecycleViewCustom, 0, R.id.mTextCheckPlan)
        val plan = Robolectric.buildActivity(PlanDetailActivity::class.java, shadowOf(bids).nextStartedActivity).setup().get()
        MallSupport.confirm(plan, R.id.mTextUsePlan)
        MallSupport.tipShown("确认方案成功")
        // Confirming the plan stores status 3 on the requirement.
        assertEquals(3, CustomTravelSupport.call(CustomTravelSupport.api().getTravelDetail(id)).data!!.status)
    }

    /** My requirement list's two tabs 我的定制行程/我的定制导游 stand side by side above its lists, the open one marked; my own travel and guide rows offer no 抢单. */
    @Test
    fun tabsAboveMyRequirementRowsThatOfferNoGrab() {
        CustomTravelSupport.postGuideNeed()
        // a one-day guide need, sent without an end date
        val oneDay = CustomTravelSupport.day(42)
        // The end date is sent empty, so this row's date text is checked below only for starting
        // with the start date and a tilde.
        CustomTravelSupport.call(CustomTravelSupport.api().addCustomGuidePersonal("13800000002", "330100", oneDay, "", "330100", "900", "", "", "", arrayListOf(), "", arrayListOf(), "", "一日"))
        CustomTravelSupport.postTravelNeed(2)
        val orders = Robolectric.buildActivity(MyRequireOrderActivity::class.java).setup().get()
        // Both pages are checked in turn: each must load rows, and its first row must hide the
        // grab button because these are the user's own requirements.
        for (page in listOf(RequireCustomTravelFragment::class.java, RequireCustomGuideFragment::class.java)) {
            val list = orders.supportFragmentManager.fragments.first { page.isInstance(it) }.requireView().findViewById<RecyclerView>(R.id.mRecycleView)
            waitUntil { ContentSupport.data(list).isNotEmpty() }
            assertEquals(View.GONE, AccountSupport.row(list, 0).findViewById<View>(R.id.mTextVieForOrder).visibility)
        }
        val guides = orders.supportFragmentManager.fragments.first { it is RequireCustomGuideFragment }.requireView().findViewById<RecyclerView>(R.id.mRecycleView)
        // Scans every row of the guide list, because the one-day need is not necessarily first.
        assertTrue(ContentSupport.data(guides).indices.any { AccountSupport.row(guides, it).findViewById<TextView>(R.id.mTextDate).text.startsWith("$oneDay~") })
        CustomTravelSupport.checkTabs(orders, listOf("我的定制行程", "我的定制导游"))
    }

    /** Opens requirement [id] from my requirement list; returns the screen it starts. */
    private fun openFromMyList(id: Int): Intent {
        val orders = Robolectric.buildActivity(MyRequireOrderActivity::class.java).setup().get()
        val page = orders.supportFragmentManager.fragments.first { it is RequireCustomTravelFragment }.requireView()
        val list = CustomTravelSupport.adapter(page, R.id.mRecycleView)
        waitUntil { list.data.any { (it as TravelCustomResultData).id == id } }
        // Calls the adapter's click listener directly with a null view, so only the row's position
        // drives the start.
        list.onItemClickListener.onItemClick(list, null, list.data.indexOfFirst { (it as TravelCustomResultData).id == id })
        // Returns the started intent without building it, so each test can check its target first.
        return shadowOf(orders).nextStartedActivity
    }
}
