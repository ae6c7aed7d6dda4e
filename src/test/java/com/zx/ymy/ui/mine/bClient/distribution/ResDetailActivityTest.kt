package com.zx.ymy.ui.mine.bClient.distribution

import com.zx.ymy.AccountSupport
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.ui.mine.bClient.order.specialty.SpecialtyConfirmOrderActivity
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResDetailActivityTest {
    /** A specialty's detail comes from the server; buying it opens the specialty order form with the product. */
    @Test
    fun specialtyDetailLoadsAndPurchaseOpensOrderForm() {
        AccountSupport.login("13800000003")
        val intent = Intent().putExtra("id", 10).putExtra("type", "specialty")
        val detail = Robolectric.buildActivity(ResDetailActivity::class.java, intent).setup().get()
        // 采购 is clicked only once the content shows, so the intent carries the loaded title.
        waitUntil { detail.findViewById<View>(R.id.mLinearContent).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.mTextPurchase).performClick()
        val order = shadowOf(detail).nextStartedActivity
        assertEquals(SpecialtyConfirmOrderActivity::class.java.name, order.component!!.className)
        assertEquals("西湖龙井茶 250g", order.getStringExtra("title"))
        // The order form takes the product under "product_id", not the "id" the detail was opened
        // with.
        assertEquals(10, order.getIntExtra("product_id", 0))
        assertEquals("specialty", order.getStringExtra("type"))
    }
}
