/*
 * Builds a finished custom-travel order entirely through the server APIs, then evaluates it in the
 * pay activity. The setup order matters. The need is posted, and one account vies for it and
 * attaches a plan to its grab. A second account then confirms that plan, and only after that does
 * the order exist, get marked paid and get confirmed received. The screen is opened last, so its
 * first load already sees the received order and can offer the evaluate action. Both the dialog's
 * refusal and the server's stored status are checked.
 */
package com.zx.ymy.ui.mine.bClient.order

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import com.zx.ymy.AccountSupport
import com.zx.ymy.AppTestApplication
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.CustomTravelSupport.call
import com.zx.ymy.MallSupport
import com.zx.ymy.dialog.CustomTravelEvaluationDailog
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.net.api.PlanApi
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderCustomTravelPayActivityTest {
    /** A finished custom-travel order is evaluated from its detail: both ratings required, then the server holds the evaluation. */
    @Test
    fun evaluateFinishedCustomTravelOrder() {
        val need = CustomTravelSupport.postTravelNeed(2)
        AccountSupport.login("13800000006")
        call(CustomTravelSupport.api().customTravelToVieForOrder(need))
        // my_grab is read after vying, so it is the grab of the account logged in just above. A
        // null data fails the test through !!.
        val grab = call(CustomTravelSupport.api().getTravelDetail(need)).data!!.my_grab.id
        val plans = NetWorkHelper.instance().createApi(PlanApi::class.java)
        call(plans.travelPlan(grab, "评价方案", CustomTravelSupport.day(50), CustomTravelSupport.day(52), "2"))
        AccountSupport.login("13800000002")
        call(plans.confirmPlan(grab))
        val orders = NetWorkHelper.instance().createApi(OrderApi::class.java)
        // first throws when no customized-travel order points at this need, which stops the test
        // before the UI part starts.
        val id = call(orders.myOrder("", "customized-travel", "", 1)).data!!.data!!.first { it.orderable_id == need }.id
        AppTestApplication.backend.markPaid(id.toString())
        call(orders.confirmReceived(id))

        val screen = Robolectric.buildActivity(OrderCustomTravelPayActivity::class.java, Intent().putExtra("id", id).putExtra("myOrderType", 1)).setup().get()
        waitUntil { screen.findViewById<TextView>(R.id.mTextToPay).text.toString() == "评价" }
        screen.findViewById<View>(R.id.mTextToPay).performClick()
        val dialog = CustomTravelSupport.shown(screen, CustomTravelEvaluationDailog::class.java)
        // Saving before any rating is set must be refused with a tip. The two ratings are set only
        // after that check, so both the refusal and the success path are covered.
        dialog.findViewById<View>(R.id.mTextSave).performClick()
        MallSupport.tipShown("请对服务进行评分")
        dialog.findViewById<RatingBar>(R.id.mRatingBarService).rating = 5f
        dialog.findViewById<RatingBar>(R.id.mRatingBarPlan).rating = 4f
        dialog.findViewById<View>(R.id.mTextSave).performClick()
        waitUntil { screen.findViewById<TextView>(R.id.mTextStatus).text.toString() == "已评价" }
        AccountSupport.later()
        assertEquals("evaluated", call(orders.getOrderDetail(id)).data!!.status_en)
    }
}
