/*
 * Shared helpers for the order-list tests, plus tests of PurchaseOrderActivity itself. repastOrder
 * and orderList are top-level, so detail-screen tests in the sibling package reuse them to create
 * an order and reach the list's adapter. The list is opened with myOrderType 1 for the buyer's
 * purchases or 2 for the seller's sales. Rows are clicked through the adapter's listener, and the
 * started intent is read from the Robolectric shadow rather than launched. Each test logs in a
 * fresh user, so the list holds only the orders that test created.
 */
package com.zx.ymy.ui.mine.bClient.order.purchase

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zx.ymy.AccountSupport
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.ContentSupport
import com.zx.ymy.MallSupport
import com.zx.ymy.address
import com.zx.ymy.entity.OrderItemData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.ui.mine.bClient.order.OrderServicePurchaseForPayActivity
import com.zx.ymy.ui.mine.bClient.order.specialty.SpecialtyOrderDetailActivity
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An unpaid order of the logged-in user for the restaurant set meal (product 8, sold by 13800000004), made the way the app orders a resource. */
fun repastOrder(): Int = NetWorkHelper.instance().createApi(DistributionApi::class.java).resPurchaseViewpoint(8, "repast", "1").blockingFirst().data!!.id

/**
 * The cast is unchecked because generic types are erased at runtime. A different adapter class
 * fails at the cast; a different item type fails only when an item is read.
 */
@Suppress("UNCHECKED_CAST")
fun orderList(screen: PurchaseOrderActivity) = screen.findViewById<RecyclerView>(R.id.mRecycleView).adapter as BaseQuickAdapter<OrderItemData, *>

@RunWith(RobolectricTestRunner::class)
class PurchaseOrderActivityTest {
    private fun open(type: Int) = Robolectric.buildActivity(PurchaseOrderActivity::class.java, Intent().putExtra("myOrderType", type)).setup().get()

    /** Clicks the row of order [id] and gives the intent the list starts. */
    private fun click(screen: PurchaseOrderActivity, id: Int): Intent {
        val rows = orderList(screen)
        // Callers must wait for the id to be loaded first, because indexOfFirst gives -1 for an id
        // that is not in the data.
        rows.onItemClickListener.onItemClick(rows, null, rows.data.indexOfFirst { it.id == id })
        return shadowOf(screen).nextStartedActivity
    }

    /** The buyer's purchase orders and the seller's sales orders come from the server; a row opens the detail screen of its type. */
    @Test
    fun purchaseAndSalesOrdersOpenTheirDetailScreens() {
        AccountSupport.loginNewUser()
        val repast = repastOrder()
        val specialty = NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .purchaseViewpointToSpecialty(10, "specialty", "1", MallSupport.address(), "").blockingFirst().data!!.id
        val bought = open(1)
        assertEquals("旅游采购单", bought.findViewById<TextView>(R.id.mTextTitle).text.toString())
        // containsAll is used because the two orders may arrive in either order.
        waitUntil { orderList(bought).data.map { it.id }.containsAll(listOf(repast, specialty)) }
        ContentSupport.listShownUnder(bought.findViewById(R.id.mMagicIndicator), bought.findViewById(R.id.mRecycleView))
        // Exactly two rows shows that the fresh user's list holds nothing besides the two new
        // orders.
        assertEquals(2, orderList(bought).data.size)
        click(bought, repast).let {
            assertEquals(OrderServicePurchaseForPayActivity::class.java.name, it.component!!.className)
            assertEquals(repast, it.getIntExtra("id", 0))
            assertEquals(1, it.getIntExtra("myOrderType", 0))
        }
        click(bought, specialty).let {
            assertEquals(SpecialtyOrderDetailActivity::class.java.name, it.component!!.className)
            assertEquals(specialty, it.getIntExtra("id", 0))
        }

        // The seller account sees the same repast order among its sales, and opening it passes
        // myOrderType 2.
        AccountSupport.login("13800000004")
        val sold = open(2)
        assertEquals("我的服务单", sold.findViewById<TextView>(R.id.mTextTitle).text.toString())
        waitUntil { orderList(sold).data.any { it.id == repast } }
        assertEquals("待付款", orderList(sold).data.first { it.id == repast }.status_zh)
        assertEquals(2, click(sold, repast).getIntExtra("myOrderType", 0))
    }

    /** The filter's options come from orderConfig: nothing picked is refused; a picked type reloads the list with that type only. */
    @Test
    fun filterByOrderTypeReloadsList() {
        AccountSupport.loginNewUser()
        val repast = repastOrder()
        NetWorkHelper.instance().createApi(DistributionApi::class.java).purchaseViewpointToSpecialty(11, "specialty", "1", MallSupport.address(), "").blockingFirst()
        val screen = open(1)
        waitUntil { orderList(screen).data.size == 2 }
        screen.findViewById<View>(R.id.mImageRight).performClick()
        // The dialog field is set only after the filter options arrive, so the test waits for it
        // rather than reading it at once.
        waitUntil { screen.orderFilterDialog != null }
        val dialog = screen.orderFilterDialog!!
        dialog.findViewById<View>(R.id.mTextFinish).performClick()
        MallSupport.tipShown("请先进行选择")
        val types = dialog.findViewById<ViewGroup>(R.id.mSmartFlexBoxLayoutOrderType)
        (0 until types.childCount).map { types.getChildAt(it) }.first { AccountSupport.texts(it) == "餐饮" }.performClick()
        dialog.findViewById<View>(R.id.mTextFinish).performClick()
        // A single row after filtering shows that the specialty order was dropped.
        waitUntil { orderList(screen).data.size == 1 }
        assertEquals(repast, orderList(screen).data[0].id)
        assertTrue(orderList(screen).data.all { it.type == "repast" })
    }
}
