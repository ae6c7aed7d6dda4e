/*
 * form() builds the extras a product page would pass to SpecialtyConfirmOrderActivity. In the
 * first test the account has a default address; the count is raised to two and the order is
 * committed, then the total is checked on screen, in the cashier intent and in the stored order.
 * In the second test the account has no address, and committing is refused.
 */
package com.zx.ymy.ui.mine.bClient.order.specialty

import com.zx.ymy.AccountSupport
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.MallSupport
import com.zx.ymy.address
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.ui.custom.guide.PayTypeActivity
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpecialtyConfirmOrderActivityTest {
    /**
     * Price is passed as the string "220"; with two items it gives the ￥440 expected below (220 ×
     * 2).
     */
    private fun form() = Intent().putExtra("type", "specialty").putExtra("id", 10).putExtra("product_id", 10)
        .putExtra("coverImage", "").putExtra("description", "").putExtra("title", "西湖龙井茶 250g").putExtra("price", "220")

    /** Two of a specialty to the default address: the total is purchase price × count, and the order goes to the cashier with it, as stored. */
    @Test
    fun bookTwoAndConfirmOpensCashier() {
        AccountSupport.login("13800000003")
        MallSupport.address()
        val confirm = Robolectric.buildActivity(SpecialtyConfirmOrderActivity::class.java, form()).setup().get()
        // A filled receiver shows that the default address has arrived from the backend.
        waitUntil { confirm.findViewById<TextView>(R.id.mTextReceiver).text.isNotEmpty() }
        // One tap raises the count from 1 to 2.
        confirm.findViewById<View>(R.id.mTextAdd).performClick()
        assertEquals("￥440", confirm.findViewById<TextView>(R.id.mTextTotalPrice).text.toString())
        confirm.findViewById<View>(R.id.mTextCommitOrder).performClick()
        waitUntil { shadowOf(confirm).peekNextStartedActivity() != null }
        val pay = shadowOf(confirm).nextStartedActivity
        assertEquals(PayTypeActivity::class.java.name, pay.component!!.className)
        assertEquals(440.0, pay.getDoubleExtra("price", 0.0), 0.001)
        // The stored order amount matches what the screen and the cashier show.
        assertEquals(440.0, NetWorkHelper.instance().createApi(OrderApi::class.java).getOrderDetail(pay.getIntExtra("orderId", 0)).blockingFirst().data!!.amount, 0.001)
        assertEquals(7, pay.getIntExtra("fromType", 0))
    }

    @Test
    fun confirmWithoutAddressIsRefused() {
        // This account is expected to have no address; the shopcart test also uses it and adds
        // none.
        AccountSupport.login("13800000009")
        val confirm = Robolectric.buildActivity(SpecialtyConfirmOrderActivity::class.java, form()).setup().get()
        // The empty-address text shows that the address request has been answered, so committing
        // tests the real refusal.
        waitUntil { confirm.findViewById<TextView>(R.id.mTextEmpty).text.contains("您的收货地址为空") }
        confirm.findViewById<View>(R.id.mTextCommitOrder).performClick()
        MallSupport.tipShown("请添加收货地址")
        // Nothing is started, so the cashier never opens.
        assertEquals(null, shadowOf(confirm).nextStartedActivity)
    }
}
