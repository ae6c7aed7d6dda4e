/*
 * Checks two distribution detail screens against the backend: the specialty detail and its
 * hand-off to the order form, and the check-in calendar's cells after a selection moves. The
 * calendar test creates and binds its own view holder, so it can read one cell's text and colour
 * without depending on what the RecyclerView has laid out.
 */
package com.zx.ymy.ui.mine.bClient.distribution

import com.zx.ymy.AccountSupport
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.ContentSupport
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.ui.mine.bClient.distribution.other.CheckInDateSelectActivity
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
        // The content becomes visible only after the server's answer arrives, so purchase is
        // tapped after that.
        waitUntil { detail.findViewById<View>(R.id.mLinearContent).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.mTextPurchase).performClick()
        val order = shadowOf(detail).nextStartedActivity
        assertEquals(SpecialtyConfirmOrderActivity::class.java.name, order.component!!.className)
        // The title, product id and type handed to the order form come from the loaded specialty
        // with id 10.
        assertEquals("西湖龙井茶 250g", order.getStringExtra("title"))
        assertEquals(10, order.getIntExtra("product_id", 0))
        assertEquals("specialty", order.getStringExtra("type"))
    }

    /** A room's calendar: the cell of a check-in that moves to an earlier day shows its price again, in the price colour, when it is bound anew. */
    @Test
    fun movedCheckInGivesTheOldDayItsPriceBack() {
        AccountSupport.login("13800000003")
        val pick = Robolectric.buildActivity(CheckInDateSelectActivity::class.java, Intent().putExtra("id", "1").putExtra("type", "hotel")).setup().get()
        val list = pick.findViewById<RecyclerView>(R.id.mRecycleCalendar)
        waitUntil { ContentSupport.data(list).isNotEmpty() }
        val adapter = list.adapter as BaseQuickAdapter<*, BaseViewHolder>
        // Index of the last calendar cell, which is then selected as the check-in.
        val last = adapter.data.size - 1
        // A holder created outside the RecyclerView, rebound by hand after each click so the cell
        // can be read in its current state.
        val cell = adapter.createViewHolder(list, adapter.getItemViewType(last))
        CustomTravelSupport.clickChild(pick.window.decorView, R.id.mRecycleCalendar, last, R.id.mLinearItem)
        adapter.bindViewHolder(cell, last)
        // After the last day is picked, the rebound cell shows 入住.
        assertEquals("入住", cell.getView<TextView>(R.id.mTextState).text.toString())
        // Picking the day before moves the check-in. Rebinding the last cell must give it back the
        // price colour colorFF6600.
        CustomTravelSupport.clickChild(pick.window.decorView, R.id.mRecycleCalendar, last - 1, R.id.mLinearItem)
        adapter.bindViewHolder(cell, last)
        assertEquals(ContextCompat.getColor(pick, R.color.colorFF6600), cell.getView<TextView>(R.id.mTextState).currentTextColor)
    }
}
