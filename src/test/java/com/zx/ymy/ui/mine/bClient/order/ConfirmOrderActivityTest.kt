/*
 * Checks that each order form (group tour, hotel, sight ticket and third-party ticket) works out
 * its total, refuses incomplete bookings with a tip, and hands over to the cashier with an order
 * the server agrees with. Each test logs in a new user, builds the form from an intent shaped like
 * the one its detail screen sends, drives the form's buttons and ends in cashier. cashier takes
 * the started PayTypeActivity intent, checks its extras and fetches the created order through
 * OrderApi. team and tourForm supply a real departure and its purchase prices. ticketForm returns
 * the activity controller rather than the activity, so the calendar test can recreate the screen.
 */
package com.zx.ymy.ui.mine.bClient.order

import org.junit.Assert.assertFalse
import com.zx.ymy.dialog.StandardsSightCalendarDialog
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zx.ymy.AccountSupport
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.ContentSupport
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.MallSupport
import com.zx.ymy.entity.OrderItemData
import com.zx.ymy.entity.TeamData
import com.zx.ymy.entity.TravelerInfoData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.pickTraveller
import com.zx.ymy.ui.mine.bClient.distribution.ResDetailActivity
import com.zx.ymy.ui.custom.guide.PayTypeActivity
import com.zx.ymy.ui.mine.bClient.order.traveler.AddTravelerActivity
import com.zx.ymy.ui.mine.bClient.order.traveler.SelectTravelerActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.YearMonth

@RunWith(RobolectricTestRunner::class)
class ConfirmOrderActivityTest {
    /** A departure of the group tour next month, as the tour detail's calendar offers it. */
    private fun team(): TeamData = NetWorkHelper.instance().createApi(DistributionApi::class.java)
        .getStandardsMonth("tour-groups", 1, YearMonth.now().plusMonths(1).toString()).blockingFirst().data!!.let { it[it.size / 2] }

    /** The order form as the tour detail (WithTheGroupDetailActivity) opens it for a departure, at purchase prices. */
    private fun tourForm(t: TeamData?) = Intent().putExtra("title", "云南昆明大理丽江6日游").putExtra("type", "tour-groups").putExtra("id", 1)
        .putExtra("team_id", t?.id ?: 0).putExtra("time", "${t?.day ?: ""}  ${t?.week_zh ?: ""}").putExtra("data", "[]").putExtra("reserveRestrict", "")
        .putExtra("adultPrice", t?.adult_purchase_price ?: 2384.0).putExtra("childPrice", t?.child_purchase_price ?: 1584.0)
        .putExtra("roomPrice", t?.room_purchase_price ?: 640.0).putExtra("price", t?.purchase_price ?: 2380.0)

    /**
     * Sets each view's text by id; the TextView type covers EditText fields too, and an id missing
     * from the screen fails with a NullPointerException.
     */
    private fun fill(screen: Activity, vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> screen.findViewById<TextView>(id).text = text }

    /** Paid through the cashier: the price handed over is the total on the form and the server's order amount. */
    private fun cashier(screen: Activity, total: Double, fromType: Int): OrderItemData {
        // peek leaves the intent queued, so waiting does not consume it before the next line takes
        // it.
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val pay = shadowOf(screen).nextStartedActivity
        assertEquals(PayTypeActivity::class.java.name, pay.component!!.className)
        // Prices are doubles, so they are compared within 0.001 rather than exactly.
        assertEquals(total, pay.getDoubleExtra("price", 0.0), 0.001)
        assertEquals(fromType, pay.getIntExtra("fromType", 0))
        // The order is fetched straight from the server, so the amount checked next is the one
        // stored, not the one the form computed.
        val order = NetWorkHelper.instance().createApi(OrderApi::class.java).getOrderDetail(pay.getIntExtra("orderId", 0)).blockingFirst().data!!
        assertEquals(total, order.amount, 0.001)
        return order
    }

    /** Two adults and a child on a departure, the traveller added and picked on the traveller screens: total = 2 × adult + child. */
    @Test
    fun tourForTwoAdultsAndChildWithNewTravellerGoesToCashier() {
        AccountSupport.loginNewUser()
        // team() takes the middle departure of next month's list, e.g. index 2 of five; an empty
        // month fails the index and a missing data field fails the !!.
        val t = team()
        val confirm = Robolectric.buildActivity(ConfirmOrderActivity::class.java, tourForm(t)).setup().get()
        CustomTravelSupport.clickChild(confirm.window.decorView, R.id.mRecyclePeopleNum, 0, R.id.mTextAdd)
        CustomTravelSupport.clickChild(confirm.window.decorView, R.id.mRecyclePeopleNum, 1, R.id.mTextAdd)
        // The assertion implies the form starts at one adult and no child, each click adding one
        // to rows 0 and 1; e.g. with 2384 and 1584, 2 × 2384 + 1584 = 6352.
        val total = 2 * t.adult_purchase_price + t.child_purchase_price
        // The label shows the total cut to a whole number after the sign.
        assertEquals("¥" + total.toInt(), confirm.findViewById<TextView>(R.id.mTextTotalPrice).text.toString())
        confirm.findViewById<View>(R.id.mTextAddEdit).performClick()
        // The picker's intent is kept so its result can be delivered back to the form later.
        val pick = shadowOf(confirm).nextStartedActivity
        val select = Robolectric.buildActivity(SelectTravelerActivity::class.java, pick).setup().get()
        waitUntil { select.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).state == RefreshState.None } // its own first load has come (a reload asked for meanwhile is dropped)
        select.findViewById<View>(R.id.mTextRight).performClick()
        val addIntent = shadowOf(select).nextStartedActivity
        val add = Robolectric.buildActivity(AddTravelerActivity::class.java, addIntent).setup().get()
        fill(add, R.id.mEditName to "李四", R.id.mEditIDCard to "11010519491231002X")
        add.findViewById<View>(R.id.mTextSave).performClick()
        MallSupport.tipShown("添加出行人成功")
        AccountSupport.later()
        // Robolectric does not pass results between separately built activities, so the add
        // screen's result code and data are forwarded to the picker by hand.
        shadowOf(select).receiveResult(addIntent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        waitUntil { ContentSupport.data(select.findViewById(R.id.mRecycleTravelerInfo)).isNotEmpty() }
        // Ticking the radio button of row 0 selects the new traveller before finish sets the
        // picker's result.
        CustomTravelSupport.clickChild(select.window.decorView, R.id.mRecycleTravelerInfo, 0, R.id.mRadioButton)
        select.findViewById<View>(R.id.mTextFinish).performClick()
        shadowOf(confirm).receiveResult(pick, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        // single() fails unless exactly the one picked traveller is on the form.
        assertEquals("李四", (ContentSupport.data(confirm.findViewById(R.id.mRecycleTravelerInfo)).single() as TravelerInfoData).name)
        fill(confirm, R.id.mEditName to "李四", R.id.mEditPhone to "13912345678")
        confirm.findViewById<View>(R.id.mTextCommitOrder).performClick()
        // The tour form passes fromType 4; the other forms below pass 3.
        cashier(confirm, total, 4)
    }

    /** Refusals: no traveller on the form, none ticked on the picker, a bad ID number, no departure picked (the server's word). */
    @Test
    fun bookingWithoutTravellerOrDepartureIsRefused() {
        AccountSupport.loginNewUser()
        // With no departure, tourForm sends team_id 0, a blank time and its fallback prices.
        val confirm = Robolectric.buildActivity(ConfirmOrderActivity::class.java, tourForm(null)).setup().get()
        fill(confirm, R.id.mEditName to "李四", R.id.mEditPhone to "13912345678")
        confirm.findViewById<View>(R.id.mTextCommitOrder).performClick()
        MallSupport.tipShown("请添加出行人信息")
        // Built with no intent, the add screen is used only for its ID-number check: a five-digit
        // number is refused.
        val add = Robolectric.buildActivity(AddTravelerActivity::class.java).setup().get()
        fill(add, R.id.mEditName to "李四", R.id.mEditIDCard to "12345")
        add.findViewById<View>(R.id.mTextSave).performClick()
        MallSupport.tipShown("身份证格式不正确")
        // An empty ids list opens the picker with nothing ticked, so finishing is refused.
        val select = Robolectric.buildActivity(SelectTravelerActivity::class.java, Intent().putIntegerArrayListExtra("ids", arrayListOf())).setup().get()
        select.findViewById<View>(R.id.mTextFinish).performClick()
        MallSupport.tipShown("请先选择出行人")
        MallSupport.pickTraveller(confirm, confirm.findViewById(R.id.mTextAddEdit))
        confirm.findViewById<View>(R.id.mTextCommitOrder).performClick()
        MallSupport.tipShown("请选择出发日期")
        // The refused commits must not have started any screen, the cashier included.
        assertNull(shadowOf(confirm).nextStartedActivity)
    }

    /** A hotel room (￥380 a night) booked from the hotel's detail for two nights, two rooms: total = the room's price for the stay × rooms; no arrival time is refused first. */
    @Test
    fun hotelTwoRoomsGoToCashier() {
        AccountSupport.loginNewUser()
        // Check-in three days ahead and check-out two days later agree with the night count of 2.
        val day = LocalDate.now().plusDays(3)
        val detail = Robolectric.buildActivity(ResDetailActivity::class.java, Intent().putExtra("type", "hotel").putExtra("id", 4)
            .putExtra("checkInDate", day.toString()).putExtra("checkOutDate", day.plusDays(2).toString()).putExtra("night", 2)).setup().get()
        // Both room types must be listed before row 1's booking button can be clicked.
        waitUntil { ContentSupport.data(detail.findViewById(R.id.mRecycleViewBookingRoom)).size == 2 }
        CustomTravelSupport.clickChild(detail.window.decorView, R.id.mRecycleViewBookingRoom, 1, R.id.mTextBookingRoom)
        val confirm = Robolectric.buildActivity(HotelConfirmOrderActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        CustomTravelSupport.clickChild(confirm.window.decorView, R.id.mRecycleBedInfo, 0, R.id.mTextRoomAdd)
        // 380 a night × 2 nights × 2 rooms = 1520; the single add click takes the room count from
        // one to two.
        assertEquals("￥1520", confirm.findViewById<TextView>(R.id.mTextTotalPrice).text.toString())
        MallSupport.pickTraveller(confirm, confirm.findViewById(R.id.mTextAddEdit))
        fill(confirm, R.id.mEditCheckInName to "王五", R.id.mEditCheckInPhone to "13912345678")
        confirm.findViewById<View>(R.id.mTextCommitOrder).performClick()
        // Traveller and check-in contact are already filled, so the missing arrival time is the
        // only refusal left.
        MallSupport.tipShown("请选择预计到店时间")
        fill(confirm, R.id.mEditGetToStore to "18:00")
        confirm.findViewById<View>(R.id.mTextCommitOrder).performClick()
        cashier(confirm, 1520.0, 3)
    }

    /** Three tickets of a sight: total = purchase price × count. */
    @Test
    fun threeTicketsGoToCashier() {
        AccountSupport.loginNewUser()
        val confirm = Robolectric.buildActivity(NewConfirmOrderActivity::class.java, Intent().putExtra("type", "sight").putExtra("id", 6)
            .putExtra("coverImage", "").putExtra("contentRemark", "").putExtra("title", "灵隐寺门票").putExtra("data", "").putExtra("price", "60")).setup().get()
        // The form starts at one ticket; two clicks make three, and 3 × 60 = 180.
        repeat(2) { confirm.findViewById<View>(R.id.mTextAdd).performClick() }
        assertEquals("￥180", confirm.findViewById<TextView>(R.id.mTextTotalPrice).text.toString())
        confirm.findViewById<View>(R.id.mTextCommitOrder).performClick()
        cashier(confirm, 180.0, 3)
    }

    /** A third-party ticket on the day picked in the date strip (tomorrow), two of them: total = that day's price × count; the contact is required. */
    @Test
    fun ticketsForPickedDayGoToCashier() {
        AccountSupport.loginNewUser()
        val confirm = ticketForm().get()
        // The strip lists four days; row 1 is tomorrow, as the start_date check at the end
        // confirms.
        waitUntil { ContentSupport.data(confirm.findViewById<RecyclerView>(R.id.mRecycleView)).size == 4 }
        CustomTravelSupport.clickChild(confirm.window.decorView, R.id.mRecycleView, 1, R.id.mLinearDate)
        confirm.findViewById<View>(R.id.mTextSightAdd).performClick()
        // One click makes two tickets, so 300 means tomorrow's price is 150 each.
        assertEquals("￥300", confirm.findViewById<TextView>(R.id.mTextTotalPrice).text.toString())
        confirm.findViewById<View>(R.id.mTextCommitOrder).performClick()
        MallSupport.tipShown("请输入联系人姓名")
        fill(confirm, R.id.mEditSightName to "赵六", R.id.mEditSightPhone to "13912345678")
        confirm.findViewById<View>(R.id.mTextCommitOrder).performClick()
        // The stored order must start on the day picked in the strip, not today.
        assertEquals(LocalDate.now().plusDays(1).toString(), cashier(confirm, 300.0, 3).start_date)
    }

    /** The ticket calendar open while the order form is recreated (a rotation) closes, and the form comes back. */
    @Test
    fun ticketCalendarOpenOnRecreationCloses() {
        AccountSupport.loginNewUser()
        val controller = ticketForm()
        controller.get().findViewById<View>(R.id.mRlMoreDate).performClick()
        waitUntil { controller.get().supportFragmentManager.fragments.any { it is StandardsSightCalendarDialog } }
        // recreate destroys the activity and builds a new instance; controller.get() afterwards
        // returns the new one.
        controller.recreate()
        waitUntil { controller.get().supportFragmentManager.fragments.none { it is StandardsSightCalendarDialog } }
        // The rebuilt form must still be running after the dialog is gone.
        assertFalse(controller.get().isFinishing)
    }

    /** The order form of the third-party ticket (product 7), as its detail opens it. */
    private fun ticketForm() = Robolectric.buildActivity(SightConfirmOrderActivity::class.java, Intent().putExtra("type", "sight").putExtra("id", 7)
            .putExtra("ticket_id", 7).putExtra("source_type", "tty").putExtra("coverImage", "").putExtra("contentRemark", "").putExtra("data", "")
            .putExtra("title", "玉龙雪山大索道（电子票）").putExtra("notice", "").putExtra("validtime", "").putExtra("purchasePrice", 150.0)
            .putExtra("salePrice", 180.0).putExtra("min_num", 1).putExtra("max_num", 5).putExtra("price", "150.0")).setup()
}
