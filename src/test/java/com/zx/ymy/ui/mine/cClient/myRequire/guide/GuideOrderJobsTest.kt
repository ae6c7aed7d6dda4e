/*
 * Tests the order created when a guide grabs a customer's guide requirement. One test pays and
 * then cancels it on the order screen and reopens it closed. The other runs the trip to its end on
 * the backend, sends the customer's evaluation, and reopens the order to view it. Logins switch
 * between the guide account, for grabbing and the trip steps, and the customer account, for the
 * order screen. The screen's single pay button changes role with the order's state, from payment
 * to 去评价 to 去查看评价.
 */
package com.zx.ymy.ui.mine.cClient.myRequire.guide

import com.zx.ymy.AccountSupport
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.RatingBar
import com.zx.ymy.AppTestApplication
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.MallSupport
import com.zx.ymy.entity.Position
import com.zx.ymy.ui.mine.bClient.order.CustomGuideEvaluationActivity
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.ui.custom.guide.PayTypeActivity
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuideOrderJobsTest {
    /** The order made when a guide took my requirement: pay opens the payment screen; cancel closes it. */
    @Test
    fun payOrCancelGuideOrder() {
        val id = CustomTravelSupport.postGuideNeed()
        AccountSupport.login("13800000009")
        // The grab returns the created order; the id of its first entry is the order used below.
        val orderId = CustomTravelSupport.call(CustomTravelSupport.api().guideToVieForOrder(id)).data!!.order[0].id
        AccountSupport.login("13800000002")
        // Opened with both the requirement id and the order id.
        val screen = Robolectric.buildActivity(GuideVieForOrderActivity::class.java, Intent().putExtra("id", id).putExtra("orderId", orderId)).setup().get()
        waitUntil { screen.findViewById<TextView>(R.id.mTextOrderNumber).text.isNotEmpty() }
        screen.findViewById<View>(R.id.mTextToPay).performClick()
        val pay = shadowOf(screen).nextStartedActivity
        assertEquals(PayTypeActivity::class.java.name, pay.component!!.className)
        // 0 is the default for a missing extra, so the pay screen must receive the exact order id.
        assertEquals(orderId, pay.getIntExtra("orderId", 0))

        screen.findViewById<View>(R.id.mTextCancelOrder).performClick()
        CustomTravelSupport.shown(screen, CenterSureDialog::class.java).findViewById<View>(R.id.mTextSure).performClick()
        // A confirmed cancel finishes the screen, and the server then holds status 99 for the
        // order.
        waitUntil { screen.isFinishing }
        assertEquals(99, CustomTravelSupport.call(NetWorkHelper.instance().createApi(OrderApi::class.java).getOrderDetail(orderId)).data!!.status)
        // Reopened with only the order id and myOrderType 1, the closed order must show no pay
        // button.
        val closed = Robolectric.buildActivity(GuideVieForOrderActivity::class.java, Intent().putExtra("orderId", orderId).putExtra("myOrderType", 1)).setup().get()
        waitUntil { closed.findViewById<TextView>(R.id.mTextOrderNumber).text.isNotEmpty() }
        assertFalse(closed.findViewById<View>(R.id.mTextToPay).isShown)
    }

    /** The guide's finished order offers "去评价"; the evaluation is sent, and then the order shows it. */
    @Test
    fun finishedGuideOrderIsEvaluatedThenViewed() {
        val id = CustomTravelSupport.postGuideNeed()
        AccountSupport.login("13800000009")
        val orderId = CustomTravelSupport.call(CustomTravelSupport.api().guideToVieForOrder(id)).data!!.order[0].id
        // Marks the order paid on the backend before the trip is started and then ended at the
        // same position.
        AppTestApplication.backend.markPaid(orderId.toString())
        val here = Position("330100", "西湖", "", "30.25", "120.15", "西湖", "330000")
        CustomTravelSupport.call(CustomTravelSupport.api().openTravel(id, here))
        CustomTravelSupport.call(CustomTravelSupport.api().endTravel(id, here))
        AccountSupport.login("13800000002")
        val open = Intent().putExtra("orderId", orderId).putExtra("myOrderType", 1)
        val screen = Robolectric.buildActivity(GuideVieForOrderActivity::class.java, open).setup().get()
        // The button's text turns to 去评价 once the finished order has loaded.
        waitUntil { screen.findViewById<TextView>(R.id.mTextToPay).text.toString() == "去评价" }
        screen.findViewById<View>(R.id.mTextToPay).performClick()
        val form = Robolectric.buildActivity(CustomGuideEvaluationActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val tags = form.findViewById<ViewGroup>(R.id.mSmartFlexBoxLayout)
        // The tag list fills asynchronously, so the wait lets it fill before the first tag is
        // tapped.
        waitUntil { tags.childCount > 0 }
        listOf(R.id.mRatingBarService, R.id.mRatingBarSpeak, R.id.mRatingBarTravel).forEach { form.findViewById<RatingBar>(it).rating = 5f }
        tags.getChildAt(0).performClick()
        form.findViewById<View>(R.id.mTextCommit).performClick()
        MallSupport.tipShown("评价成功")

        val again = Robolectric.buildActivity(GuideVieForOrderActivity::class.java, open).setup().get()
        waitUntil { again.findViewById<TextView>(R.id.mTextToPay).text.toString() == "去查看评价" }
        again.findViewById<View>(R.id.mTextToPay).performClick()
        val shown = shadowOf(again).nextStartedActivity
        // The view path passes type 2 and the stored service rating as a string, which parses back
        // to 5.
        assertEquals(2, shown.getIntExtra("type", 0))
        assertEquals(5f, shown.getStringExtra("service_attitude")!!.toFloat())
        val viewed = Robolectric.buildActivity(CustomGuideEvaluationActivity::class.java, shown).setup().get()
        val chosen = viewed.findViewById<ViewGroup>(R.id.mSmartFlexBoxLayout)
        // At least two tags must be shown so a chosen and an unchosen one can be compared.
        waitUntil { chosen.childCount > 1 }
        // In view mode the submit button is hidden.
        assertFalse(viewed.findViewById<View>(R.id.mTextCommit).isShown)
        // Reads the fill colour of the state currently drawn in a tag's background.
        fun colour(tag: View) = (tag.background.current as GradientDrawable).color!!.defaultColor
        // The first tag, the one chosen in the form, must be coloured differently from the second.
        assertNotEquals(colour(chosen.getChildAt(1)), colour(chosen.getChildAt(0)))
    }
}
