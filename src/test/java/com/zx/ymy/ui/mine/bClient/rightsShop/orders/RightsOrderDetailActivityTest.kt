/*
 * Tests the member shop order details: specialty orders in RightsSpecialtyOrderDetailActivity and
 * ticket orders in RightsOrderServiceSightPurchaseForPayActivity. shopOrder creates a one-piece
 * order for the fresh user. The first two tests take an order to deletion and check each screen's
 * own result code. The third opens both details first and pays the orders on the server
 * afterwards, so the cancel buttons the screens still show are refused. It then withdraws a refund
 * on the paid ticket.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop.orders

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.zx.ymy.AccountSupport
import com.zx.ymy.AppTestApplication
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.MallSupport
import com.zx.ymy.address
import com.zx.ymy.entity.RightsOrderBody
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.net.api.RightsShopApi
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RightsOrderDetailActivityTest {
    private fun api() = NetWorkHelper.instance().createApi(OrderApi::class.java)

    /** A member-shop order of one piece of product [id], made as RightsNewConfirmOrderActivity / SpecialtyConfirmOrderActivity make it. */
    private fun shopOrder(id: Int, type: String, addressId: Int = 0): Int {
        // address_id defaults to 0; only the specialty orders pass an address id from
        // MallSupport.address().
        val body = RightsOrderBody().apply { quantity = 1; contact = "张三"; contact_phone = "13912345678"; address_id = addressId }
        return NetWorkHelper.instance().createApi(RightsShopApi::class.java).addRightsSpecialShopOrders(id, type, body).blockingFirst().data!!.id
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** A paid shop specialty order: receipt confirmed in its detail, then the received order deleted. */
    @Test
    fun shopSpecialtyReceivedThenDeleted() {
        AccountSupport.loginNewUser()
        val id = shopOrder(10, "specialty", MallSupport.address())
        // The order is paid before its detail opens, so the screen first shows the receipt action.
        AppTestApplication.backend.markPaid(id.toString())
        val detail = fromList(id, RightsSpecialtyOrderDetailActivity::class.java)
        waitUntil { text(detail, R.id.mTextContentTitle) == "西湖龙井茶 250g" } // the order has come ("确认收货" is the layout's own text)
        assertEquals("确认收货", text(detail, R.id.mTextReceipt))
        // The receiver line joins a fixed label with the contact set in shopOrder.
        assertEquals("收货人：张三", text(detail, R.id.mTextReceiver))
        MallSupport.confirm(detail, R.id.mTextReceipt)
        MallSupport.tipShown("确认收货成功")
        waitUntil { text(detail, R.id.mTextReceipt) == "删除订单" }
        // Receipt is checked on the server through the rights-order detail endpoint, not the
        // general order detail.
        assertEquals("received", api().getRightsOrderDetail(id).blockingFirst().data!!.status_en)
        MallSupport.confirm(detail, R.id.mTextReceipt)
        MallSupport.tipShown("订单删除成功")
        AccountSupport.later()
        // Each detail screen has its own result-code constant for deletion.
        assertEquals(RightsSpecialtyOrderDetailActivity.ResultCodeToSpe, shadowOf(detail).resultCode)
        assertFalse(mine().contains(id))
    }

    /** A shop ticket order cancelled in its detail (RESULT_OK for the list), then deleted from its cancelled detail. */
    @Test
    fun shopTicketCancelledThenDeleted() {
        AccountSupport.loginNewUser()
        val id = shopOrder(6, "sight")
        val unpaid = fromList(id, RightsOrderServiceSightPurchaseForPayActivity::class.java)
        waitUntil { text(unpaid, R.id.mTextStatus) == "待付款" }
        assertEquals("1张", text(unpaid, R.id.mTextShopNum))
        // The amount text is compared exactly as shown.
        assertEquals("75", text(unpaid, R.id.mTextPayAmount))
        MallSupport.confirm(unpaid, R.id.mTextCancelOrder)
        waitUntil { unpaid.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(unpaid).resultCode)
        // The cancelled detail is reopened with the finished screen's own intent, so the same id
        // and extras load the now cancelled order.
        val cancelled = Robolectric.buildActivity(RightsOrderServiceSightPurchaseForPayActivity::class.java, unpaid.intent).setup().get()
        waitUntil { text(cancelled, R.id.mTextStatus) == "已取消" }
        MallSupport.confirm(cancelled, R.id.mTextReceipt)
        MallSupport.tipShown("订单删除成功")
        AccountSupport.later()
        assertEquals(RightsOrderServiceSightPurchaseForPayActivity.ResultCodeToOrder, shadowOf(cancelled).resultCode)
        assertFalse(mine().contains(id))
    }

    /** Shop orders paid while their details were open: the server refuses the cancel; a paid ticket's refund is withdrawn. */
    @Test
    fun staleCancelRefusedAndTicketRefundWithdrawn() {
        AccountSupport.loginNewUser()
        val specialty = shopOrder(10, "specialty", MallSupport.address())
        val ticket = shopOrder(6, "sight")
        // Both screens get the same extras, including isRightsShop set to true; only the id
        // differs.
        val intent = { id: Int -> Intent().putExtra("id", id).putExtra("myOrderType", 1).putExtra("isRightsShop", true) }
        val spe = Robolectric.buildActivity(RightsSpecialtyOrderDetailActivity::class.java, intent(specialty)).setup().get()
        val tkt = Robolectric.buildActivity(RightsOrderServiceSightPurchaseForPayActivity::class.java, intent(ticket)).setup().get()
        // Both screens must show the unpaid state before either order is paid, so they still offer
        // cancelling when the orders change on the server.
        waitUntil { text(spe, R.id.mTextOrderStatus) == "待付款" && text(tkt, R.id.mTextStatus) == "待付款" }
        for ((id, screen) in listOf(specialty to spe, ticket to tkt)) {
            // Paying after the screen has loaded makes the cancel stale; the server refuses it and
            // the screen must stay open.
            AppTestApplication.backend.markPaid(id.toString())
            MallSupport.confirm(screen, R.id.mTextCancelOrder)
            MallSupport.tipShown("订单当前状态不能取消")
            assertFalse(screen.isFinishing)
        }
        // The refund is applied through OrderApi on the now paid ticket, and a new screen is
        // opened so that it loads the refunding state.
        api().applyRefund(ticket, "行程有变", arrayListOf()).blockingFirst()
        val refunding = Robolectric.buildActivity(RightsOrderServiceSightPurchaseForPayActivity::class.java, intent(ticket)).setup().get()
        waitUntil { text(refunding, R.id.mTextRefundStatus) == "取消退款" }
        MallSupport.confirm(refunding, R.id.mLinearReimburse)
        MallSupport.tipShown("取消退款成功")
        // After the withdrawal, the order is back to the paid status.
        waitUntil { text(refunding, R.id.mTextStatus) == "已付款" }
    }
}
