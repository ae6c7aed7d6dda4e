package com.zx.ymy.ui.mine.bClient.rightsShop.orders

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zx.ymy.AccountSupport
import com.zx.ymy.AppTestApplication
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.ContentSupport
import com.zx.ymy.MallSupport
import com.zx.ymy.entity.OrderBodyRights
import com.zx.ymy.entity.OrderItemData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.net.api.RightsShopApi
import com.zx.ymy.net.api.TravelerApi
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.YearMonth

@RunWith(RobolectricTestRunner::class)
class RightsPurchaseOrderActivityTest {
    /** A member-shop order of the group tour for one adult, made through the app's own API; gives its id. */
    private fun tourOrder(): Int {
        // Next month's tour-group calendar is read, and its last standard is used. last() throws
        // when the month holds none, which fails the test before any order exists.
        val team = NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .getStandardsMonth("tour-groups", 1, YearMonth.now().plusMonths(1).toString()).blockingFirst().data!!.last()
        // The traveler is added first and then read back from page 1. The new user has no other
        // traveler, so the list holds just this one.
        val travelers = NetWorkHelper.instance().createApi(TravelerApi::class.java).run {
            addTraveler("张三", "11010519491231002X").blockingFirst()
            getTraveler(1).blockingFirst().data!!.data
        }
        // Start and end are both the team's day. The counts 1, 0, 0 give one adult and no one
        // else.
        val body = OrderBodyRights(team.day, team.day, team.id, 1, 0, 0, "张三", "13912345678", listOf(), travelers, 0)
        return NetWorkHelper.instance().createApi(RightsShopApi::class.java).addRightsShopOrders(1, "trip", body).blockingFirst().data!!.id
    }

    /**
     * Opens the shop-order detail straight from an id. It waits for the status text because the
     * order loads after setup.
     */
    private fun detail(id: Int, status: String) = Robolectric.buildActivity(RightsOrderServicePurchaseForPayActivity::class.java,
        Intent().putExtra("id", id).putExtra("isRightsShop", true).putExtra("myOrderType", 1)).setup().get().also { d ->
        waitUntil { d.findViewById<TextView>(R.id.mTextStatus).text.toString() == status }
    }

    /** "权益商城订单" lists my unpaid shop order; its detail cancels it, and the cancelled order is deleted from the list. */
    @Test
    fun unpaidShopOrderIsCancelledThenDeleted() {
        AccountSupport.loginNewUser()
        val id = tourOrder()
        val unpaid = fromList(id, RightsOrderServicePurchaseForPayActivity::class.java)
        // The status is filled only once the detail has loaded. Cancelling before that could act
        // on an empty screen.
        waitUntil { unpaid.findViewById<TextView>(R.id.mTextStatus).text.toString() == "待付款" }
        MallSupport.confirm(unpaid, R.id.mTextCancelOrder)
        MallSupport.tipShown("订单已成功取消!")
        // A successful cancel finishes the detail, so the order is reopened to see it as 已取消.
        assertTrue(unpaid.isFinishing)
        val cancelled = detail(id, "已取消")
        // On a cancelled order this button deletes it. The screen finishes only after the server
        // has answered.
        MallSupport.confirm(cancelled, R.id.mTextReceipt)
        waitUntil { cancelled.isFinishing }
        // mine() reads only page 1. That is enough here because a new user has a single order.
        assertFalse(mine().contains(id))
    }

    /** A paid shop order with a refund application: its detail withdraws the application and shows the order paid again. */
    @Test
    fun refundApplicationIsWithdrawn() {
        AccountSupport.loginNewUser()
        val id = tourOrder()
        AppTestApplication.backend.markPaid(id.toString())
        // The refund is applied through the API, so the detail opens already in 退款中 and its button
        // reads 取消退款.
        NetWorkHelper.instance().createApi(OrderApi::class.java).applyRefund(id, "行程有变", arrayListOf()).blockingFirst()
        val refunding = detail(id, "退款中")
        assertEquals("取消退款", refunding.findViewById<TextView>(R.id.mTextRefundStatus).text.toString())
        MallSupport.confirm(refunding, R.id.mLinearReimburse)
        MallSupport.tipShown("已成功取消退款")
        waitUntil { refunding.findViewById<TextView>(R.id.mTextStatus).text.toString() == "已付款" }
    }
}

/** Opens order [id] from "权益商城订单", checking the screen the list picks for its type; the list is closed. */
internal fun <T : Activity> fromList(id: Int, cls: Class<T>): T {
    // myOrderType 1 is the same extra the detail gets. It selects the shop order list.
    val screen = Robolectric.buildActivity(RightsPurchaseOrderActivity::class.java, Intent().putExtra("myOrderType", 1)).setup()
    val orders = screen.get()
    val list = orders.findViewById<RecyclerView>(R.id.mRecycleView)
    // Rows arrive asynchronously, and clicking before the order is listed would give index -1.
    waitUntil { ContentSupport.data(list).any { (it as OrderItemData).id == id } }
    ContentSupport.clickRow(list, ContentSupport.data(list).indexOfFirst { (it as OrderItemData).id == id })
    // Robolectric records the started intent instead of launching it. The screen is built from
    // that intent below, so the extras the list sets are what it receives.
    val open = shadowOf(orders).nextStartedActivity
    assertEquals(cls.name, open.component!!.className)
    screen.pause().stop().destroy() // leaves EventBus, whose refresh posts would otherwise reach it in later tests
    return Robolectric.buildActivity(cls, open).setup().get()
}

/**
 * Reads page 1 with every filter empty and keeps only the ids.
 */
internal fun mine() = NetWorkHelper.instance().createApi(OrderApi::class.java).myRightsOrder("", "", "", 1).blockingFirst().data!!.data.map { it.id }
