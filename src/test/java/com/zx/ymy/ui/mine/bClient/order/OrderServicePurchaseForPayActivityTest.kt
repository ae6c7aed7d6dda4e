/*
 * Robolectric tests for the purchase order detail screen, checked both on screen and through
 * OrderApi. Each test logs in a fresh user, creates its own orders, opens the list or detail with
 * myOrderType 1 and drives buttons through MallSupport.confirm. Results flow back to the list by
 * handing the detail's result code to it with receiveResult; the test then waits for the list's
 * rows to change. The stale cases open the detail first and change the order on the server
 * afterwards, so the screen still offers an action that the server now refuses.
 */
package com.zx.ymy.ui.mine.bClient.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zx.ymy.AccountSupport
import com.zx.ymy.AppTestApplication
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.MallSupport
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.entity.StandardOrderBody
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.ui.mine.bClient.order.purchase.PurchaseOrderActivity
import com.zx.ymy.ui.mine.bClient.order.purchase.orderList
import com.zx.ymy.ui.mine.bClient.order.purchase.repastOrder
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.YearMonth

@RunWith(RobolectricTestRunner::class)
class OrderServicePurchaseForPayActivityTest {
    private fun api() = NetWorkHelper.instance().createApi(OrderApi::class.java)

    /**
     * Setup alone does not load the order. Waiting for a non-empty status means the detail's
     * request has been answered before any assertion reads the screen.
     */
    private fun detail(intent: Intent): OrderServicePurchaseForPayActivity {
        val screen = Robolectric.buildActivity(OrderServicePurchaseForPayActivity::class.java, intent).setup().get()
        waitUntil { screen.findViewById<TextView>(R.id.mTextStatus).text.isNotEmpty() }
        return screen
    }

    private fun status(screen: Activity) = screen.findViewById<TextView>(R.id.mTextStatus).text.toString()

    /** An unpaid order cancelled in its detail is shown cancelled by the reloaded list; deleted there, it leaves the list. */
    @Test
    fun cancelThenDeleteOrderFromList() {
        AccountSupport.loginNewUser()
        val id = repastOrder()
        val list = Robolectric.buildActivity(PurchaseOrderActivity::class.java, Intent().putExtra("myOrderType", 1)).setup().get()
        waitUntil { orderList(list).data.any { it.id == id } }
        // Row 0 is clicked; a freshly logged-in user has just this one order, so the first row is
        // the one created above.
        orderList(list).onItemClickListener.onItemClick(orderList(list), null, 0)
        val first = shadowOf(list).nextStartedActivity
        val unpaid = detail(first)
        assertEquals("待付款", status(unpaid))
        MallSupport.confirm(unpaid, R.id.mTextCancelOrder)
        waitUntil { unpaid.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(unpaid).resultCode)
        // The list is given the cancelled detail's result by hand, since no real activity stack
        // exists. The test then waits for row 0 to show the cancelled status.
        shadowOf(list).receiveResult(first, Activity.RESULT_OK, null)
        waitUntil { orderList(list).data.firstOrNull()?.status_zh == "已取消" }

        orderList(list).onItemClickListener.onItemClick(orderList(list), null, 0)
        val second = shadowOf(list).nextStartedActivity
        val cancelled = detail(second)
        // A cancelled order reuses the mTextReceipt button for deletion, while the cancel button
        // is no longer shown.
        assertEquals(View.VISIBLE, cancelled.findViewById<View>(R.id.mTextReceipt).visibility)
        assertEquals("删除订单", cancelled.findViewById<TextView>(R.id.mTextReceipt).text.toString())
        assertFalse(cancelled.findViewById<View>(R.id.mTextCancelOrder).isShown)
        MallSupport.confirm(cancelled, R.id.mTextReceipt)
        MallSupport.tipShown("订单删除成功")
        AccountSupport.later()
        // Deletion ends with PurchaseOrderActivity.ResultCodeToOrder rather than RESULT_OK, and
        // that same code is what is passed back to the list below.
        assertEquals(PurchaseOrderActivity.ResultCodeToOrder, shadowOf(cancelled).resultCode)
        shadowOf(list).receiveResult(second, PurchaseOrderActivity.ResultCodeToOrder, null)
        assertFalse(orderList(list).data.any { it.id == id })
        assertFalse(api().myOrder("", "", "", 1).blockingFirst().data!!.data!!.any { it.id == id })
    }

    /** A paid group-tour order's refund is withdrawn from the detail; an order paid while its detail was open can no longer be cancelled there. */
    @Test
    fun cancelRefundAndRefusedCancel() {
        AccountSupport.loginNewUser()
        // The first standard of next month's tour-group calendar is booked; the month is sent in
        // ISO year-month form.
        val team = NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .getStandardsMonth("tour-groups", 1, YearMonth.now().plusMonths(1).toString()).blockingFirst().data!!.first()
        val refunding = NetWorkHelper.instance().createApi(DistributionApi::class.java).boutiquesPurchase("tour-groups", 1,
            StandardOrderBody("", "", team.id, 1, 0, 0, "张三", "13912345678", listOf(), listOf())).blockingFirst().data!!.id
        // The order must be paid before applyRefund. The refund is applied through the API, so the
        // detail opens already in the refunding state.
        AppTestApplication.backend.markPaid(refunding.toString())
        api().applyRefund(refunding, "行程有变", arrayListOf()).blockingFirst()
        val screen = detail(Intent().putExtra("id", refunding).putExtra("myOrderType", 1))
        assertEquals("取消退款", screen.findViewById<TextView>(R.id.mTextRefundStatus).text.toString())
        MallSupport.confirm(screen, R.id.mLinearReimburse)
        waitUntil { status(screen) == "已付款" }
        assertFalse(screen.findViewById<View>(R.id.mTextToPay).isShown)
        AccountSupport.later()
        assertEquals("paid", api().getOrderDetail(refunding).blockingFirst().data!!.status_en)

        // A new unpaid order is opened while unpaid, then marked paid on the server. The cancel
        // button is therefore still shown, but the server rejects the cancel and the screen stays
        // open.
        val stale = repastOrder()
        val open = detail(Intent().putExtra("id", stale).putExtra("myOrderType", 1))
        AppTestApplication.backend.markPaid(stale.toString())
        MallSupport.confirm(open, R.id.mTextCancelOrder)
        MallSupport.tipShown("订单当前状态不能取消")
        assertFalse(open.isFinishing)
        assertEquals("paid", api().getOrderDetail(stale).blockingFirst().data!!.status_en)
    }
}
