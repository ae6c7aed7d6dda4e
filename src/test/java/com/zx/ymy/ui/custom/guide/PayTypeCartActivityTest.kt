/*
 * Tests the cart cashier, PayTypeCartActivity, on an order made from the cart. The cashier helper
 * signs in, puts product 11 in the cart with an address, and places an order for the first cart
 * line through OrderApi. It then opens the cashier with the returned order ids, a price of 76 and
 * fromType 4. It returns both the screen and the ids, so that a test can check each order on the
 * server.
 */
package com.zx.ymy.ui.custom.guide

import com.zx.ymy.AccountSupport
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.MallSupport
import com.zx.ymy.addressAndCart
import com.zx.ymy.entity.orderBodyItem
import com.zx.ymy.entity.orderCartDetails
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.OrderApi
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayTypeCartActivityTest {
    /** The cashier of a new cart order of one product, and that order's ids. */
    private fun cashier(): Pair<PayTypeCartActivity, List<Int>> {
        AccountSupport.login("13800000005")
        val addressId = MallSupport.addressAndCart(11, 1)
        // Takes the id of the first line on page 1 of the cart; !! and [0] fail if the cart came
        // back empty.
        val cartId = NetWorkHelper.instance().createApi(DistributionApi::class.java).getdisshopcartlists(1, 1).blockingFirst().data!!.list!![0].id
        val ids = NetWorkHelper.instance().createApi(OrderApi::class.java)
            .addCartOrderSpecialty(orderCartDetails(mutableListOf(orderBodyItem(cartId, "")), addressId, 1), 1).blockingFirst().data as List<*>
        // The response data is untyped, so each element is read as a Number and narrowed to Int,
        // whatever numeric type the parsed list holds.
        val orderIds = ids.map { (it as Number).toInt() }
        val intent = Intent().putExtra("price", 76.0).putIntegerArrayListExtra("orderIds", ArrayList(orderIds)).putExtra("fromType", 4)
        return Robolectric.buildActivity(PayTypeCartActivity::class.java, intent).setup().get() to orderIds
    }

    /** The cashier asks the server to pay the cart's order by WeChat; no WeChat app answers, so the payment ends unpaid. */
    @Test
    fun cartOrderWeChatPayEndsUnpaid() {
        val pay = cashier().first
        assertEquals("立即支付 76元", pay.findViewById<TextView>(R.id.mTextToPay).text.toString())
        pay.findViewById<View>(R.id.mLinearWX).performClick()
        pay.findViewById<View>(R.id.mTextToPay).performClick()
        MallSupport.tipShown("未安装微信")
        // When no WeChat app is present, no screen is started and the order stays unpaid.
        assertEquals(null, shadowOf(pay).nextStartedActivity)
    }

    /** 取消订单 at the cashier cancels the cart's order and leaves the cashier. */
    @Test
    fun cartCashierCancelClosesTheOrder() {
        val (pay, orderIds) = cashier()
        pay.findViewById<View>(R.id.mTextCancelOrder).performClick()
        waitUntil { pay.isFinishing }
        // Every order id the cart produced must now be cancelled on the server, not only the first
        // one.
        orderIds.forEach { assertEquals("cancelled", NetWorkHelper.instance().createApi(OrderApi::class.java).getOrderDetail(it).blockingFirst().data!!.status_en) }
    }
}
