/*
 * Covers a full cart checkout and two refusals. Cart items are added through DistributionApi
 * before the cart screen opens. Each following screen is built from the intent the previous one
 * recorded, because Robolectric only records started activities and does not open them. Each test
 * logs in its own account, so their carts do not mix. The first test has a default address and
 * follows the total from the confirm screen to the cashier intent and then to the order detail.
 * The second test has no address and shows that buying with nothing selected, and confirming
 * without an address, are both refused with toasts.
 */
package com.zx.ymy.ui.mine.bClient.order

import com.zx.ymy.AccountSupport
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.MallSupport
import com.zx.ymy.addressAndCart
import com.zx.ymy.ui.custom.guide.PayTypeCartActivity
import com.zx.ymy.ui.mine.bClient.order.specialty.SpecialtyOrderDetailActivity
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShopcartActivityTest {
    /** Select all, check out: the confirm screen sums price and postage per item; the order goes to the cashier with that total, and its detail reads it too. */
    @Test
    fun cartCheckoutTotalsAndCreatesOrder() {
        AccountSupport.login("13800000010")
        MallSupport.addressAndCart(10, 2)
        val cart = Robolectric.buildActivity(ShopcartActivity::class.java, Intent().putExtra("source", 1)).setup().get()
        val adapter = cart.findViewById<RecyclerView>(R.id.mRecycleView).adapter as BaseQuickAdapter<*, *>
        // Waiting for exactly one row relies on no other test in the same backend adding to this
        // account's cart.
        waitUntil { adapter.data.size == 1 }
        assertTrue(cart.findViewById<View>(R.id.mTvtobuy).isShown)
        assertFalse(cart.findViewById<View>(R.id.mTvDelete).isShown) // only in edit mode
        // Selecting all is needed; without it, buying is refused, as the second test shows.
        cart.findViewById<View>(R.id.mIvallSelect).performClick()
        cart.findViewById<View>(R.id.mTvtobuy).performClick()
        val confirmIntent = shadowOf(cart).nextStartedActivity
        val confirm = Robolectric.buildActivity(ShopcartOrderConfirmActivity::class.java, confirmIntent).setup().get()
        waitUntil { confirm.findViewById<TextView>(R.id.mTvtotalprice).text == "￥460.00" } // 2 × (220 purchase price + 10 postage)
        confirm.findViewById<View>(R.id.mTvcreateorder).performClick()
        // The order is created by a request, so the cashier start comes later. peek leaves the
        // intent in place for the next line to take.
        waitUntil { shadowOf(confirm).peekNextStartedActivity() != null }
        val pay = shadowOf(confirm).nextStartedActivity
        assertEquals(PayTypeCartActivity::class.java.name, pay.component!!.className)
        // The cashier receives the same total the confirm screen showed: 460.
        assertEquals(460.0, pay.getDoubleExtra("price", 0.0), 0.001)
        // The single cart line gives one order.
        assertEquals(1, pay.getIntegerArrayListExtra("orderIds")!!.size)
        // the order's detail reads the same total, its freight once (2 × 10 postage)
        val detail = Robolectric.buildActivity(SpecialtyOrderDetailActivity::class.java, Intent().putExtra("id", pay.getIntegerArrayListExtra("orderIds")!![0]).putExtra("myOrderType", 1)).setup().get()
        waitUntil { detail.findViewById<TextView>(R.id.mTextOrderStatus).text.isNotEmpty() }
        // The detail shows the total as plain "460", without the currency sign or decimals, while
        // the freight keeps both.
        assertEquals(listOf("460", "￥20.00"), listOf(R.id.mTextTotalPrice, R.id.mTv_logsitics_money).map { detail.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun checkoutWithNothingSelectedOrNoAddressIsRefused() {
        AccountSupport.login("13800000009")
        // This account gets no address, which is why the confirm screen below shows no postage.
        NetWorkHelperCart.add(11, 1)
        val cart = Robolectric.buildActivity(ShopcartActivity::class.java, Intent().putExtra("source", 1)).setup().get()
        val adapter = cart.findViewById<RecyclerView>(R.id.mRecycleView).adapter as BaseQuickAdapter<*, *>
        waitUntil { adapter.data.isNotEmpty() }
        cart.findViewById<View>(R.id.mTvtobuy).performClick()
        // The refusal is a toast rather than a tip dialog, and no screen is started.
        assertEquals("您暂未选择商品", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(cart).nextStartedActivity)

        cart.findViewById<View>(R.id.mIvallSelect).performClick()
        cart.findViewById<View>(R.id.mTvtobuy).performClick()
        val confirm = Robolectric.buildActivity(ShopcartOrderConfirmActivity::class.java, shadowOf(cart).nextStartedActivity).setup().get()
        waitUntil { confirm.findViewById<TextView>(R.id.mTvtotalprice).text == "￥45.00" } // purchase price; no address: no postage
        confirm.findViewById<View>(R.id.mTvcreateorder).performClick()
        // The toast is checked at once, so the refusal comes before any request.
        assertEquals("请输入收货地址", ShadowToast.getTextOfLatestToast())
    }
}

/**
 * Adds to the cart with the same call MallSupport.addressAndCart uses, but adds no address.
 */
private object NetWorkHelperCart {
    fun add(productId: Int, amount: Int) {
        com.zx.ymy.net.NetWorkHelper.instance().createApi(com.zx.ymy.net.api.DistributionApi::class.java).addtoresShopcart(productId, amount).blockingFirst()
    }
}
