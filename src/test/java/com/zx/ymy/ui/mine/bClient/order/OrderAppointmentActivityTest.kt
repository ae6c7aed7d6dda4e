/*
 * Checks the two appointment order screens that the purchase list opens: plan resource purchases
 * and guide bookings. Helpers create each order through the API under a new user, and fromList
 * opens it from PurchaseOrderActivity, asserting which screen the list picks for that order type.
 * The tests check the price labels, the cancel path returning RESULT_OK, and that guide days
 * become bookable again. The last test marks both orders paid on the backend while their screens
 * are open, so the cancel is refused and neither screen finishes.
 */
package com.zx.ymy.ui.mine.bClient.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zx.ymy.AccountSupport
import com.zx.ymy.AppTestApplication
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.ContentSupport
import com.zx.ymy.MallSupport
import com.zx.ymy.entity.PlanPurchaseResData
import com.zx.ymy.entity.ScheduleSetPrice
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.ui.mine.bClient.order.purchase.PurchaseOrderActivity
import com.zx.ymy.ui.mine.bClient.order.purchase.orderList
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.YearMonth

@RunWith(RobolectricTestRunner::class)
class OrderAppointmentActivityTest {
    private fun api() = NetWorkHelper.instance().createApi(OrderApi::class.java)

    /** Two restaurant set meals bought for plan 1, as MoreResConfirmOrderActivity buys a plan's resources. */
    private fun planOrder(): Int = NetWorkHelper.instance().createApi(DistributionApi::class.java)
        .planOrderPurchaseRes(1, listOf(PlanPurchaseResData(id = 8, price = "220", title = "楼外楼西湖醋鱼套餐", type = "repast", quantity = 2))).blockingFirst().data!!.id

    /** The first open day of guide 9 after today, booked as AppointmentGuideDetailActivity books it; gives the order id and the day. */
    private fun guideOrder(): Pair<Int, String> {
        val tg = NetWorkHelper.instance().createApi(CustomTGApi::class.java)
        // Schedules for this month and the next two are merged. The first day with status "1"
        // after today is chosen, compared as ISO strings, which sort in date order.
        val day = (0L..2L).flatMap { tg.getReserveGuideSchedule(9, YearMonth.now().plusMonths(it).toString()).blockingFirst().data!! }
            .first { it.status == "1" && it.travel_date > LocalDate.now().toString() }.travel_date
        // The booking spans a single day, so start and end are the same date.
        return tg.reserveGuideAndCreateOrder(9, day, day).blockingFirst().data!!.order.id to day
    }

    /** Opens order [id] from the purchase list, checking the screen the list picks for its type. */
    private fun <T : Activity> fromList(id: Int, cls: Class<T>): T {
        val list = Robolectric.buildActivity(PurchaseOrderActivity::class.java, Intent().putExtra("myOrderType", 1)).setup().get()
        // Waits until the list holds the order, because its index can only be found after load.
        waitUntil { orderList(list).data.any { it.id == id } }
        // The item-click listener is called with the row's index, as a tap on it would be.
        orderList(list).onItemClickListener.onItemClick(orderList(list), null, orderList(list).data.indexOfFirst { it.id == id })
        val open = shadowOf(list).nextStartedActivity
        assertEquals(cls.name, open.component!!.className)
        return Robolectric.buildActivity(cls, open).setup().get()
    }

    /** A plan purchase shows each resource's price × people; cancelled there, the screen returns RESULT_OK for the list. */
    @Test
    fun planOrderShownAndCancelled() {
        AccountSupport.loginNewUser()
        val id = planOrder()
        val screen = fromList(id, OrderAppointmentAndPayActivity::class.java)
        waitUntil { screen.findViewById<TextView>(R.id.mTextStatus).text.toString() == "待付款" }
        // The total is price × quantity: 220 × 2 = 440.
        assertEquals("440", screen.findViewById<TextView>(R.id.mTextCost).text.toString())
        val rows = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.mRecycleViewItem)
        assertEquals(1, ContentSupport.data(rows).size)
        // The row label joins the unit price and the quantity, here ￥220 and 2 people.
        assertEquals("￥220 x2人", AccountSupport.row(rows, 0).findViewById<TextView>(R.id.mTextCostOfNum).text.toString())
        // confirm clicks cancel and accepts the dialog that it opens.
        MallSupport.confirm(screen, R.id.mTextCancelOrder)
        waitUntil { screen.isFinishing }
        // RESULT_OK on finishing is what the calling list acts on.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("cancelled", api().getOrderDetail(id).blockingFirst().data!!.status_en)
    }

    /** Two days that the guide priced at 666, booked: the order shows ￥666/天*2 and 合计 ￥ beside the total 1332; cancelled, the days are open to book again. */
    @Test
    fun guideOrderShownAndCancelled() {
        // Days 30 and 31 from today, in ISO form, are far enough ahead to be priced and booked.
        val days = listOf(30L, 31L).map { LocalDate.now().plusDays(it).toString() }
        val tg = NetWorkHelper.instance().createApi(CustomTGApi::class.java)
        AccountSupport.login("13800000009")
        // The prices are set while logged in as the guide's account, before switching to a new
        // buyer.
        tg.setSchedules(ArrayList(days.map { ScheduleSetPrice(it, "666") })).blockingFirst()
        AccountSupport.loginNewUser()
        // The start and end dates reserve both days, so the total below is two days at 666.
        val id = tg.reserveGuideAndCreateOrder(9, days[0], days[1]).blockingFirst().data!!.order.id
        val screen = fromList(id, OrderAppointmentGuideActivity::class.java)
        waitUntil { screen.findViewById<TextView>(R.id.mTextPayState).text.toString() == "待付款" }
        assertEquals("￥666/天*2", screen.findViewById<TextView>(R.id.mTextGuidePrice).text.toString())
        val total = screen.findViewById<View>(R.id.mTextTotal).parent as LinearLayout
        assertEquals(LinearLayout.HORIZONTAL, total.orientation)
        // The label and the amount are separate TextViews in one horizontal row: 666 × 2 = 1332.
        assertEquals(listOf("合计 ￥", "1332"), (0 until total.childCount).map { (total.getChildAt(it) as TextView).text.toString() })
        // The bottom bar holding cancel is visible while the order is unpaid.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.mLinearBottom).visibility)
        MallSupport.confirm(screen, R.id.mTextCancelOrder)
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The first seven characters of the ISO date give its year-month, the key the schedule
        // query takes.
        val open = tg.getReserveGuideSchedule(9, days[0].substring(0, 7)).blockingFirst().data!!
        // Status "1" marks the day as open again after the cancel.
        assertEquals("1", open.first { it.travel_date == days[0] }.status)
    }

    /** Orders paid while their screens were open: the server refuses the cancel, both screens show it and stay. */
    @Test
    fun cancelOfPaidOrdersRefused() {
        AccountSupport.loginNewUser()
        val plan = planOrder()
        val guide = guideOrder().first
        val planScreen = Robolectric.buildActivity(OrderAppointmentAndPayActivity::class.java, Intent().putExtra("id", plan).putExtra("myOrderType", 1)).setup().get()
        val guideScreen = Robolectric.buildActivity(OrderAppointmentGuideActivity::class.java, Intent().putExtra("id", guide).putExtra("myOrderType", 1)).setup().get()
        // Both screens must finish loading before the orders are marked paid, so they hold the
        // unpaid state.
        waitUntil { planScreen.findViewById<TextView>(R.id.mTextStatus).text.isNotEmpty() && guideScreen.findViewById<TextView>(R.id.mTextPayState).text.isNotEmpty() }
        for ((id, screen) in listOf(plan to planScreen, guide to guideScreen)) {
            // The order is paid on the server only, so the open screen still offers cancel.
            AppTestApplication.backend.markPaid(id.toString())
            MallSupport.confirm(screen, R.id.mTextCancelOrder)
            MallSupport.tipShown("订单当前状态不能取消")
            // A refused cancel leaves the screen open.
            assertFalse(screen.isFinishing)
        }
    }
}
