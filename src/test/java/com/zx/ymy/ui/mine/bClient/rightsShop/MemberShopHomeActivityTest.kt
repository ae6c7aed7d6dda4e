/*
 * Drives the member shop under Robolectric. One path goes from the home screen into a hotel room
 * booking and another into a group-tour purchase, each ending at the cashier; a third goes from
 * member rights into the coupon list. Helpers build the shop once its goods are bound, follow the
 * last intent an activity started into a real activity, and fill text fields. Each test checks
 * what the screens show and also the order or coupon data read back through the API.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zx.ymy.AccountSupport
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.ContentSupport
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.MallSupport
import com.zx.ymy.entity.CouponsItemData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.net.api.RightsShopApi
import com.zx.ymy.pickTraveller
import com.zx.ymy.ui.custom.guide.PayTypeActivity
import com.zx.ymy.ui.mine.bClient.order.ConfirmOrderActivity
import com.zx.ymy.ui.mine.bClient.rightsShop.orders.HotelRightsConfirmOrderActivity
import com.zx.ymy.ui.mine.bClient.rightsShop.orders.RightsOrderServicePurchaseForPayActivity
import com.zx.zsh.R
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MemberShopHomeActivityTest {
    /**
     * Returns the shop only after both the first hotel image and the first trip image carry a
     * goods_id tag, so the later clicks on them act on loaded goods.
     */
    private fun shop() = Robolectric.buildActivity(MemberShopHomeActivity::class.java).setup().get().also { s ->
        waitUntil { s.findViewById<View>(R.id.mIvHotel1).getTag(R.id.goods_id) != null && s.findViewById<View>(R.id.mIvTrip1).getTag(R.id.goods_id) != null }
    }

    /**
     * Takes the next started intent (each call consumes one) and fails if it targets another
     * class. It then builds and sets up that activity from the same intent, extras included.
     */
    private fun <T : android.app.Activity> open(from: android.app.Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Each pair is a view id and its text; views are looked up as TextView, so EditText fields are
     * filled too.
     */
    private fun fill(screen: android.app.Activity, vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> screen.findViewById<TextView>(id).text = text }

    /** Shop hotel → its first room → two rooms for the check-in person → a member-shop order at price × rooms, paid at the cashier in shop mode. */
    @Test
    fun shopHotelRoomBookedGoesToRightsCashier() {
        AccountSupport.loginNewUser()
        val shop = shop()
        assertEquals("西湖湖景酒店", shop.findViewById<TextView>(R.id.mTvHotel1).text.toString())
        shop.findViewById<View>(R.id.mIvHotel1).performClick()
        val detail = open(shop, RightsHotelResDetailActivity::class.java)
        waitUntil { ContentSupport.data(detail.findViewById(R.id.mRecycleViewBookingRoom)).isNotEmpty() }
        CustomTravelSupport.clickChild(detail.window.decorView, R.id.mRecycleViewBookingRoom, 0, R.id.mTextBookingRoom)
        val confirm = open(detail, HotelRightsConfirmOrderActivity::class.java)
        CustomTravelSupport.clickChild(confirm.window.decorView, R.id.mRecycleBedInfo, 0, R.id.mTextRoomAdd)
        // After one tap on the add button the total is the room price × 2 rooms; the same 1120
        // must reach the cashier intent and the stored order.
        assertEquals("￥1120", confirm.findViewById<TextView>(R.id.mTextTotalPrice).text.toString())
        confirm.findViewById<View>(R.id.mTextCommitOrder).performClick()
        // A commit before a traveller is picked must stop at this tip; the commit is repeated once
        // the picker and fields are done.
        MallSupport.tipShown("请选择入住人")
        MallSupport.pickTraveller(confirm, confirm.findViewById(R.id.mTextAddEdit))
        fill(confirm, R.id.mEditCheckInName to "张三", R.id.mEditCheckInPhone to "13912345678", R.id.mEditGetToStore to "14:00")
        confirm.findViewById<View>(R.id.mTextCommitOrder).performClick()
        // Peeking waits for the asynchronous order creation without consuming the intent that the
        // next line takes.
        waitUntil { shadowOf(confirm).peekNextStartedActivity() != null }
        val pay = shadowOf(confirm).nextStartedActivity
        assertEquals(PayTypeActivity::class.java.name, pay.component!!.className)
        assertTrue(pay.getBooleanExtra("isRightsShop", false))
        assertEquals(1120.0, pay.getDoubleExtra("price", 0.0), 0.001)
        // The order is read back by the id handed to the cashier, so the amount is checked against
        // the server, not the screen.
        val order = NetWorkHelper.instance().createApi(OrderApi::class.java).getRightsOrderDetail(pay.getIntExtra("orderId", 0)).blockingFirst().data!!
        assertEquals(1120.0, order.amount, 0.001)
    }

    /**
     * A shop tour with the member's tour coupon: the total drops by the coupon, the order keeps the deduction;
     * a second order form that still offers the spent coupon is refused by the server; the unpaid order cancelled
     * in its detail gives the coupon back.
     */
    @Test
    fun shopTourWithCouponDeductsItOnce() {
        AccountSupport.login("13800000001")
        val shop = shop()
        shop.findViewById<View>(R.id.mIvTrip1).performClick()
        val detail = open(shop, RightsWithTheGroupDetailActivity::class.java)
        waitUntil { detail.findViewById<TextView>(R.id.mTextSalesVolume).text.startsWith("销售量") }
        detail.findViewById<View>(R.id.mTextBuy).performClick()
        val form = shadowOf(detail).nextStartedActivity
        // Both forms are built from the same intent before either commits, so both load the coupon
        // while it is unused.
        val first = Robolectric.buildActivity(ConfirmOrderActivity::class.java, form).setup().get()
        val second = Robolectric.buildActivity(ConfirmOrderActivity::class.java, form).setup().get()
        waitUntil { listOf(first, second).all { it.findViewById<View>(R.id.mLinearCoupons).visibility == View.VISIBLE } }
        for (screen in listOf(first, second)) {
            screen.findViewById<View>(R.id.mIvSelect).performClick()
            // With the coupon selected the total is 2930; with the 50 deduction the order records,
            // the price before the coupon is 2980.
            assertEquals("¥2930", screen.findViewById<TextView>(R.id.mTextTotalPrice).text.toString())
            MallSupport.pickTraveller(screen, screen.findViewById(R.id.mTextAddEdit))
            fill(screen, R.id.mEditName to "张三", R.id.mEditPhone to "13912345678")
        }
        first.findViewById<View>(R.id.mTextCommitOrder).performClick()
        waitUntil { shadowOf(first).peekNextStartedActivity() != null }
        val pay = shadowOf(first).nextStartedActivity
        assertTrue(pay.getBooleanExtra("isRightsShop", false))
        assertEquals(2930.0, pay.getDoubleExtra("price", 0.0), 0.001)
        val order = NetWorkHelper.instance().createApi(OrderApi::class.java).getRightsOrderDetail(pay.getIntExtra("orderId", 0)).blockingFirst().data!!
        assertEquals(2930.0, order.amount, 0.001)
        assertEquals(50.0, order.deduction_amount, 0.001)
        second.findViewById<View>(R.id.mTextCommitOrder).performClick()
        MallSupport.tipShown("优惠券不可用")
        // Null shows the refused commit started no screen.
        assertNull(shadowOf(second).nextStartedActivity)
        // The detail gets the extras the order list would pass, with the type taken from the
        // created order.
        val unpaid = Robolectric.buildActivity(RightsOrderServicePurchaseForPayActivity::class.java, Intent().putExtra("id", order.id)
            .putExtra("isRightsShop", true).putExtra("myOrderType", 1).putExtra("type", order.type)).setup().get()
        // A status equal to the order's own status_zh shows the detail has loaded before the
        // cancel.
        waitUntil { unpaid.findViewById<TextView>(R.id.mTextStatus).text == order.status_zh }
        MallSupport.confirm(unpaid, R.id.mTextCancelOrder)
        waitUntil { unpaid.isFinishing }
        val coupons = NetWorkHelper.instance().createApi(RightsShopApi::class.java).getUserCoupons("unused", 1).blockingFirst().data!!
        // first throws if no unused coupon has the order's user_coupon_id, so the lookup itself
        // checks that the coupon came back.
        assertEquals("未使用", coupons.first { it.id == order.user_coupon_id }.status_zh)
    }

    /** Member rights show the unused coupons per kind; "更多" lists them, the used tab lists the spent ones. */
    @Test
    fun memberRightsCountCouponsAndCouponListFiltersByUse() {
        AccountSupport.login("13800000001")
        val api = NetWorkHelper.instance().createApi(RightsShopApi::class.java)
        // Both lists are read before any screen opens and serve as the expected contents of the
        // two coupon tabs.
        val unused = api.getUserCoupons("unused", 1).blockingFirst().data!!
        val used = api.getUserCoupons("used", 1).blockingFirst().data!!
        assertTrue(unused.isNotEmpty())
        val rights = Robolectric.buildActivity(MemberRightsDetailsActivity::class.java).setup().get()
        // Looks up row 0 afresh on each call instead of keeping one view.
        fun header() = AccountSupport.row(rights.findViewById(R.id.mRecycleViewItem), 0)
        waitUntil { header().findViewById<TextView>(R.id.mTvHotelUse).text.isNotEmpty() }
        // Expected label per module, e.g. two unused hotel coupons give "去使用2".
        fun count(module: String) = "去使用" + unused.count { it.module_en == module }
        assertEquals(count("hotel"), header().findViewById<TextView>(R.id.mTvHotelUse).text.toString())
        assertEquals(count("tour"), header().findViewById<TextView>(R.id.mTvTripUse).text.toString())
        assertEquals("2027-12-31到期", rights.findViewById<TextView>(R.id.mTvCouponsDate).text.toString())
        // The coupon screen asks for its first page twice on start: the used tab is tapped once both are answered
        // (every RxJava task they scheduled has run, the main-thread hand-over included), so no late answer follows it.
        val running = AtomicInteger()
        // Every task scheduled through RxJava is counted when scheduled and uncounted when its run
        // ends, even if it throws.
        RxJavaPlugins.setScheduleHandler { task -> running.incrementAndGet(); Runnable { try { task.run() } finally { running.decrementAndGet() } } }
        try {
            rights.findViewById<View>(R.id.mTvMoreBtn).performClick()
            val coupons = open(rights, CouponActivity::class.java)
            val list = coupons.findViewById<RecyclerView>(R.id.mRecycleView)
            fun codes() = ContentSupport.data(list).map { (it as CouponsItemData).code }
            // Both conditions must hold: matching codes alone could be seen before the second
            // first-page answer arrives.
            waitUntil { running.get() == 0 && codes() == unused.map { it.code } }
            coupons.findViewById<View>(R.id.mLlUse).performClick()
            waitUntil { codes() == used.map { it.code } }
        } finally {
            // Restoring the default handler keeps the counting wrapper out of later tests.
            RxJavaPlugins.setScheduleHandler(null)
        }
    }
}
