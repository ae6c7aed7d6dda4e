package com.zx.ymy.ui.mine.bClient.order.specialty

import com.zx.ymy.AccountSupport
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.ContentSupport
import com.zx.ymy.MallSupport
import com.zx.ymy.address
import com.zx.ymy.entity.OrderItemData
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
class SpecialtyOrderActivityTest {
    /** My specialty orders list an unpaid order at its price; its detail cancels it on the server after the confirm dialog. */
    @Test
    fun unpaidOrderFromListIsCancelledInDetail() {
        AccountSupport.login("13800000004")
        val addressId = MallSupport.address()
        // One piece of product 11 is ordered straight through the API, so the list holds a known
        // unpaid order for this account.
        val orderId = NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .purchaseViewpointToSpecialty(11, "specialty", "1", addressId, "").blockingFirst().data!!.id
        val list = Robolectric.buildActivity(SpecialtyOrderActivity::class.java).setup().get()
        @Suppress("UNCHECKED_CAST")
        val adapter = list.findViewById<RecyclerView>(R.id.mRecycleView).adapter as BaseQuickAdapter<OrderItemData, *>
        // The list loads asynchronously. Its row is waited for before reading or clicking it.
        waitUntil { adapter.data.any { it.id == orderId } }
        ContentSupport.listShownUnder(list.findViewById(R.id.mMagicIndicator), list.findViewById(R.id.mRecycleView))
        // the row shows the unit price the order was made at (the purchase price), times the quantity, and the total
        val row = AccountSupport.row(list.findViewById(R.id.mRecycleView), adapter.data.indexOfFirst { it.id == orderId })
        // Unit price 45 × quantity 1 = 45. The row total carries no currency sign, unlike the unit
        // price.
        assertEquals(listOf("￥45", "X1", "45"), listOf(R.id.mTextPrice, R.id.mTextNum, R.id.mTextTotalPrice).map { row.findViewById<TextView>(it).text.toString() })
        adapter.onItemClickListener.onItemClick(adapter, null, adapter.data.indexOfFirst { it.id == orderId })
        // The click only records the started intent. The detail is built from that intent here.
        val detail = Robolectric.buildActivity(SpecialtyOrderDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        waitUntil { detail.findViewById<TextView>(R.id.mTextOrderStatus).text.isNotEmpty() } // the order has come (the status row shows from the start)
        MallSupport.confirm(detail, R.id.mTextCancelOrder)
        // The detail closes itself after a successful cancel, and the server status is read only
        // after that.
        waitUntil { detail.isFinishing }
        val status = NetWorkHelper.instance().createApi(OrderApi::class.java).getOrderDetail(orderId).blockingFirst().data!!.status_en
        assertEquals("cancelled", status)
    }
}
