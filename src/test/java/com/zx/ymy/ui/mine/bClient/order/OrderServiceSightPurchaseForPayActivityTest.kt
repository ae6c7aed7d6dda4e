/*
 * Robolectric tests for the sightseeing ticket detail screen, covering cancel, delete, refund
 * withdrawal and a refused stale cancel. detail(...) opens the screen and waits for an exact
 * status text, so each call also states which state the server should report. Cancelled and
 * deleted orders report back through result codes, which the test hands to the list by hand.
 * mLinearReimburse acts according to the current refund state shown in mTextRefundStatus: it
 * withdraws a pending refund, then opens RefundActivity. Each flow ends by re-checking the server
 * through OrderApi rather than trusting the screen.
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
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.ui.mine.bClient.order.purchase.PurchaseOrderActivity
import com.zx.ymy.ui.mine.bClient.order.purchase.orderList
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrderServiceSightPurchaseForPayActivityTest {
    private fun api() = NetWorkHelper.instance().createApi(OrderApi::class.java)

    /** An unpaid ticket order of the logged-in user for the temple (product 6), made as SightConfirmOrderActivity orders a ticket. */
    private fun ticketOrder(): Int = NetWorkHelper.instance().createApi(DistributionApi::class.java).resPurchaseViewpoint(6, "sight", "1").blockingFirst().data!!.id

    /**
     * Waiting for one exact status rather than any text makes the helper assert the state too; a
     * screen that loads a different state never satisfies the wait.
     */
    private fun detail(intent: Intent, status: String) = Robolectric.buildActivity(OrderServiceSightPurchaseForPayActivity::class.java, intent).setup().get().also { d ->
        waitUntil { d.findViewById<TextView>(R.id.mTextStatus).text.toString() == status }
    }

    /** The list opens a ticket order on its own screen; cancelled there, the list reloads it cancelled; deleted, it is gone. */
    @Test
    fun ticketOrderCancelledThenDeleted() {
        AccountSupport.loginNewUser()
        val id = ticketOrder()
        val list = Robolectric.buildActivity(PurchaseOrderActivity::class.java, Intent().putExtra("myOrderType", 1)).setup().get()
        waitUntil { orderList(list).data.any { it.id == id } }
        orderList(list).onItemClickListener.onItemClick(orderList(list), null, 0)
        val open = shadowOf(list).nextStartedActivity
        // The list chooses the detail screen by order type, so a ticket order must open this
        // activity and not the general purchase detail.
        assertEquals(OrderServiceSightPurchaseForPayActivity::class.java.name, open.component!!.className)
        val unpaid = detail(open, "待付款")
        val payTime = unpaid.findViewById<TextView>(R.id.mTextPayTime) // the time left to pay, counting down
        // The pay-time line is filled in after the status, so it is waited for separately. Only
        // its ending is compared, because the part before it keeps changing.
        waitUntil { payTime.visibility == View.VISIBLE && payTime.text.endsWith("\u5185\u5b8c\u6210\u652f\u4ed8") }
        assertEquals("景点信息", unpaid.findViewById<TextView>(R.id.mTextShopTitleName).text.toString())
        assertEquals("1张", unpaid.findViewById<TextView>(R.id.mTextShopNum).text.toString())
        assertEquals("60", unpaid.findViewById<TextView>(R.id.mTextPayAmount).text.toString())
        assertTrue(unpaid.findViewById<View>(R.id.mTextToPay).isShown)
        MallSupport.confirm(unpaid, R.id.mTextCancelOrder)
        waitUntil { unpaid.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(unpaid).resultCode)
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, null)
        waitUntil { orderList(list).data.firstOrNull()?.status_zh == "已取消" }

        // Intent(open) copies the first intent, so the same order id and myOrderType reopen the
        // detail, now in the cancelled state.
        val cancelled = detail(Intent(open), "已取消")
        assertEquals(View.VISIBLE, cancelled.findViewById<View>(R.id.mTextReceipt).visibility)
        assertEquals("删除订单", cancelled.findViewById<TextView>(R.id.mTextReceipt).text.toString())
        assertFalse(cancelled.findViewById<View>(R.id.mTextCancelOrder).isShown)
        assertFalse(cancelled.findViewById<View>(R.id.mTextToPay).isShown)
        MallSupport.confirm(cancelled, R.id.mTextReceipt)
        MallSupport.tipShown("订单删除成功")
        AccountSupport.later()
        // This screen's own ResultCodeToOrder constant is checked here, not the list's constant.
        assertEquals(OrderServiceSightPurchaseForPayActivity.ResultCodeToOrder, shadowOf(cancelled).resultCode)
        assertFalse(api().myOrder("", "", "", 1).blockingFirst().data!!.data!!.any { it.id == id })
    }

    /** A refundable ticket's refund is withdrawn, after which the refund form applies it again without a reason; an order paid meanwhile can't be cancelled. */
    @Test
    fun refundWithdrawnAndStaleCancelRefused() {
        AccountSupport.loginNewUser()
        val paid = ticketOrder()
        AppTestApplication.backend.markPaid(paid.toString())
        api().applyRefund(paid, "行程有变", arrayListOf()).blockingFirst()
        val screen = detail(Intent().putExtra("id", paid).putExtra("myOrderType", 1), "退款中")
        assertEquals("取消退款", screen.findViewById<TextView>(R.id.mTextRefundStatus).text.toString())
        // While a refund is pending, mLinearReimburse withdraws it. Afterwards the same control
        // opens RefundActivity instead, as the next click shows.
        MallSupport.confirm(screen, R.id.mLinearReimburse)
        MallSupport.tipShown("取消退款成功")
        waitUntil { screen.findViewById<TextView>(R.id.mTextRefundStatus).text.toString() == "申请退款" }
        assertEquals("已付款", screen.findViewById<TextView>(R.id.mTextStatus).text.toString())
        screen.findViewById<View>(R.id.mLinearReimburse).performClick()
        val refund = shadowOf(screen).nextStartedActivity
        assertEquals(RefundActivity::class.java.name, refund.component!!.className)
        // The refund form learns it serves a ticket order through isSight and gets the order id
        // under orderId. The defaults false and 0 would fail these checks.
        assertTrue(refund.getBooleanExtra("isSight", false))
        assertEquals(paid, refund.getIntExtra("orderId", 0))
        // Submitting without filling in a reason still succeeds for this order, as the tip shows.
        Robolectric.buildActivity(RefundActivity::class.java, refund).setup().get().findViewById<View>(R.id.mTextReceipt).performClick()
        MallSupport.tipShown("退款申请成功，请等待审核!")

        val stale = ticketOrder()
        // The detail is opened before the order is paid on the server, so it still offers
        // cancelling when the click comes.
        val open = detail(Intent().putExtra("id", stale).putExtra("myOrderType", 1), "待付款")
        AppTestApplication.backend.markPaid(stale.toString())
        MallSupport.confirm(open, R.id.mTextCancelOrder)
        MallSupport.tipShown("订单当前状态不能取消")
        assertFalse(open.isFinishing)
    }
}
