/*
 * Exercises the single-order cashier, PayTypeActivity, against the backend, each time with a new
 * user and a new order from repastOrder. One test walks from the order detail to the cashier and
 * tries Alipay and then WeChat with neither app present. It sends the WeChat success broadcast
 * before and after the backend marks the order paid, then follows the success page back to the
 * order list and the refreshed detail. The other test cancels from the cashier. Order state is
 * read straight from OrderApi with blockingFirst, so the assertions hold on the server and not
 * only on screen.
 */
package com.zx.ymy.ui.custom.guide

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zx.ymy.AccountSupport
import com.zx.ymy.AppTestApplication
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.MallSupport
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.ui.custom.OrderPaySucceedActivity
import com.zx.ymy.ui.mine.bClient.order.OrderServicePurchaseForPayActivity
import com.zx.ymy.ui.mine.bClient.order.purchase.PurchaseOrderActivity
import com.zx.ymy.ui.mine.bClient.order.purchase.repastOrder
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayTypeActivityTest {
    /**
     * Reads a TextView's text as a String for comparison.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** An unpaid order's detail opens the cashier; Alipay and WeChat end unpaid; WeChat's return is checked with the server (payNotify): refused while unpaid, the success page once paid, whose order link refreshes the detail. */
    @Test
    fun payOrderEndsOnSuccessPageOncePaid() {
        AccountSupport.loginNewUser()
        val id = repastOrder()
        // myOrderType 1 is also the value the success page passes on to the order list below.
        val detail = Robolectric.buildActivity(OrderServicePurchaseForPayActivity::class.java, Intent().putExtra("id", id).putExtra("myOrderType", 1)).setup().get()
        waitUntil { text(detail, R.id.mTextStatus) == "待付款" }
        detail.findViewById<View>(R.id.mTextToPay).performClick()
        val pay = Robolectric.buildActivity(PayTypeActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // The button shows the order's price, which is 220 for a repastOrder order.
        assertEquals("立即支付 220元", text(pay, R.id.mTextToPay))
        pay.findViewById<View>(R.id.mTextToPay).performClick()
        AccountSupport.answered() // the server has answered the Alipay order; the payment is left to the Alipay app
        // After the Alipay attempt, no screen has been started and the cashier stays open.
        assertEquals(null, shadowOf(pay).nextStartedActivity)
        assertFalse(pay.isFinishing)
        // Switching to WeChat and paying again gives the not-installed tip.
        pay.findViewById<View>(R.id.mLinearWX).performClick()
        pay.findViewById<View>(R.id.mTextToPay).performClick()
        MallSupport.tipShown("未安装微信")
        // The success broadcast alone is not trusted. Because the server still reports the order
        // unpaid, the cashier shows a failure and the status stays to_be_paid.
        pay.sendBroadcast(Intent("action.wxpay.succeed"))
        MallSupport.tipShown("支付失败")
        assertEquals(null, shadowOf(pay).nextStartedActivity)
        assertEquals("to_be_paid", NetWorkHelper.instance().createApi(OrderApi::class.java).getOrderDetail(id).blockingFirst().data!!.status_en)

        // Once the backend marks the order paid, the same broadcast finishes the cashier and opens
        // the success page with this order's id.
        AppTestApplication.backend.markPaid(id.toString())
        pay.sendBroadcast(Intent("action.wxpay.succeed"))
        waitUntil { pay.isFinishing }
        val succeed = shadowOf(pay).nextStartedActivity
        assertEquals(OrderPaySucceedActivity::class.java.name, succeed.component!!.className)
        assertEquals(id, succeed.getIntExtra("orderId", 0))
        val page = Robolectric.buildActivity(OrderPaySucceedActivity::class.java, succeed).setup().get()
        assertEquals("支付方式：微信支付\n支付金额：￥220", text(page, R.id.mTextPayInfo))
        page.findViewById<View>(R.id.mTextCheckOrder).performClick()
        val orders = shadowOf(page).nextStartedActivity
        assertEquals(PurchaseOrderActivity::class.java.name, orders.component!!.className)
        assertEquals(1, orders.getIntExtra("myOrderType", 0))
        // The detail screen built at the start is still alive and has to refresh itself to the
        // paid status.
        waitUntil { text(detail, R.id.mTextStatus) == "已付款" }
        detail.onBackPressed()
        // Leaving the refreshed detail sets RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
    }

    /** 取消订单 at the cashier cancels the unpaid order and leaves the cashier. */
    @Test
    fun cashierCancelClosesTheOrder() {
        AccountSupport.loginNewUser()
        val id = repastOrder()
        // The cashier is built directly from orderId and price extras, without the detail screen.
        val pay = Robolectric.buildActivity(PayTypeActivity::class.java, Intent().putExtra("orderId", id).putExtra("price", 220.0)).setup().get()
        pay.findViewById<View>(R.id.mTextCancelOrder).performClick()
        waitUntil { pay.isFinishing }
        assertEquals("cancelled", NetWorkHelper.instance().createApi(OrderApi::class.java).getOrderDetail(id).blockingFirst().data!!.status_en)
    }
}
