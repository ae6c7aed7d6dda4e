/*
 * Tests the specialty order detail screen on a paid order made by a fresh user. paidOrderDetail
 * creates, pays and opens the order, then checks that the screen offers receipt and not payment,
 * so both tests start from the same state. The receipt button changes its action with the order
 * state: it confirms receipt while the order is paid and deletes once it is received. The stale
 * test changes the order on the server after the screen has loaded, so the screen still shows the
 * old action.
 */
package com.zx.ymy.ui.mine.bClient.order.specialty

import android.content.Intent
import android.widget.TextView
import com.zx.ymy.AccountSupport
import com.zx.ymy.AppTestApplication
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.MallSupport
import com.zx.ymy.address
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.OrderApi
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpecialtyOrderDetailActivityTest {
    private fun api() = NetWorkHelper.instance().createApi(OrderApi::class.java)

    /** A paid specialty order of a new user, shipped to its default address; its detail screen opened. */
    private fun paidOrderDetail(): Pair<Int, SpecialtyOrderDetailActivity> {
        AccountSupport.loginNewUser()
        val id = NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .purchaseViewpointToSpecialty(10, "specialty", "1", MallSupport.address(), "").blockingFirst().data!!.id
        // The order is marked paid before the screen opens, so the first load shows the paid
        // state.
        AppTestApplication.backend.markPaid(id.toString())
        val detail = Robolectric.buildActivity(SpecialtyOrderDetailActivity::class.java, Intent().putExtra("id", id).putExtra("myOrderType", 1)).setup().get()
        waitUntil { detail.findViewById<TextView>(R.id.mTextOrderStatus).text.isNotEmpty() } // the order has come ("确认收货" is the layout's own text)
        assertEquals("确认收货", receipt(detail).text.toString())
        assertFalse(detail.findViewById<android.view.View>(R.id.mTextToPay).isShown)
        return id to detail
    }

    private fun receipt(detail: SpecialtyOrderDetailActivity) = detail.findViewById<TextView>(R.id.mTextReceipt)

    /** Receipt of a paid order confirmed completes it on the server; the finished order is then deleted and the screen closes. */
    @Test
    fun confirmReceiptThenDeleteOrder() {
        val (id, detail) = paidOrderDetail()
        MallSupport.confirm(detail, R.id.mTextReceipt)
        MallSupport.tipShown("确认收货成功")
        // The same button turns into delete once the server reports the order received.
        waitUntil { receipt(detail).text.toString() == "删除订单" }
        assertEquals("已收货", api().getOrderDetail(id).blockingFirst().data!!.status_zh)
        MallSupport.confirm(detail, R.id.mTextReceipt)
        MallSupport.tipShown("订单删除成功")
        AccountSupport.later()
        assertEquals(SpecialtyOrderDetailActivity.ResultCodeToSpe, shadowOf(detail).resultCode)
        // The deleted order must no longer appear on the first page of the user's specialty
        // orders.
        assertFalse(api().myOrderSpecialty("", "", 1).blockingFirst().data!!.data!!.any { it.id == id })
    }

    /** Receipt confirmed elsewhere while the screen still offers it: the server refuses and its message is shown. */
    @Test
    fun staleConfirmReceiptShowsServerMessage() {
        val (id, detail) = paidOrderDetail()
        // Receipt is confirmed through the API while the screen is open, so the screen's own
        // confirmation reaches an order that is already received.
        api().confirmReceived(id).blockingFirst()
        MallSupport.confirm(detail, R.id.mTextReceipt)
        MallSupport.tipShown("订单当前状态不能确认收货")
        // The refusal leaves the button label unchanged.
        assertEquals("确认收货", receipt(detail).text.toString())
    }
}
