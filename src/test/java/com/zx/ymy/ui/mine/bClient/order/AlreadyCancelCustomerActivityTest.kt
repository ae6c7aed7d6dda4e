/*
 * Builds a customized-travel order in which one customizer cancelled, then checks the order screen
 * and its list of cancelled customizers. Setup runs only through the API, switching accounts in a
 * fixed order: the traveller posts, the first customizer grabs and cancels, the second grabs and
 * submits a plan, and the traveller confirms it. The order id is then found by its orderable id,
 * and the UI is driven from OrderCustomTravelPayActivity into AlreadyCancelCustomerActivity.
 */
package com.zx.ymy.ui.mine.bClient.order

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zx.ymy.AccountSupport
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.ContentSupport
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.CustomTravelSupport.call
import com.zx.ymy.entity.CancelCustomerData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.net.api.PlanApi
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlreadyCancelCustomerActivityTest {
    /** One customizer drops the requirement, another's plan becomes the order; its detail lists the customizer who cancelled. */
    @Test
    fun customTravelOrderListsCancelledCustomizer() {
        // Posts a new requirement and returns its id; a fresh one keeps the grabs below from
        // clashing with earlier runs.
        val need = CustomTravelSupport.postTravelNeed(2)
        AccountSupport.login("13800000007")
        call(CustomTravelSupport.api().customTravelToVieForOrder(need))
        // The cancel needs this customizer's own grab id, which the detail returns as my_grab for
        // the current login.
        call(CustomTravelSupport.api().cancelCustomized(need, call(CustomTravelSupport.api().getTravelDetail(need)).data!!.my_grab.id))
        AccountSupport.login("13800000006")
        call(CustomTravelSupport.api().customTravelToVieForOrder(need))
        val grab = call(CustomTravelSupport.api().getTravelDetail(need)).data!!.my_grab.id
        val plans = NetWorkHelper.instance().createApi(PlanApi::class.java)
        // The plan spans days 50 to 52 from CustomTravelSupport.day, and the trailing "2" is
        // passed through unchanged.
        call(plans.travelPlan(grab, "取消客户方案", CustomTravelSupport.day(50), CustomTravelSupport.day(52), "2"))
        AccountSupport.login("13800000002")
        // Confirming as the traveller turns the plan into an order of type customized-travel.
        call(plans.confirmPlan(grab))
        // The order is picked by orderable_id, because the account may hold other customized
        // orders.
        val id = call(NetWorkHelper.instance().createApi(OrderApi::class.java).myOrder("", "customized-travel", "", 1)).data!!.data!!.first { it.orderable_id == need }.id

        val order = Robolectric.buildActivity(OrderCustomTravelPayActivity::class.java, Intent().putExtra("id", id).putExtra("myOrderType", 1)).setup().get()
        waitUntil { order.findViewById<TextView>(R.id.mTextStatus).text.isNotEmpty() }
        order.findViewById<View>(R.id.mLinearViewMoreCustomer).performClick()
        val open = shadowOf(order).nextStartedActivity
        assertEquals(AlreadyCancelCustomerActivity::class.java.name, open.component!!.className)
        // The cancelled list is keyed by the requirement id under "travelId", not by the order id.
        assertEquals(need, open.getIntExtra("travelId", 0))
        val cancelled = Robolectric.buildActivity(AlreadyCancelCustomerActivity::class.java, open).setup().get()
        val rows = cancelled.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.mRecycleViewCancel)
        waitUntil { ContentSupport.data(rows).isNotEmpty() }
        assertEquals(1, ContentSupport.data(rows).size)
        // Only the customizer who cancelled is listed, with author id 7, and the customizer who
        // won the order is not.
        assertEquals(7, (ContentSupport.data(rows)[0] as CancelCustomerData).author.id)
        assertEquals("已取消", AccountSupport.row(rows, 0).findViewById<TextView>(R.id.mTextState).text.toString())
    }
}
