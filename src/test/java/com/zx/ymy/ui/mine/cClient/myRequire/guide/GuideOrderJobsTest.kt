package com.zx.ymy.ui.mine.cClient.myRequire.guide

import com.zx.ymy.AccountSupport
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.dialog.CenterSureDialog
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
class GuideOrderJobsTest {
    /** J27: the order made when a guide took my requirement: pay opens the payment screen; cancel closes it. */
    @Test
    fun payOrCancelGuideOrder() {
        val id = CustomTravelSupport.postGuideNeed()
        AccountSupport.login("13800000009")
        val orderId = CustomTravelSupport.call(CustomTravelSupport.api().guideToVieForOrder(id)).data!!.order[0].id
        AccountSupport.login("13800000002")
        val screen = Robolectric.buildActivity(GuideVieForOrderActivity::class.java, Intent().putExtra("id", id).putExtra("orderId", orderId)).setup().get()
        waitUntil { screen.findViewById<TextView>(R.id.mTextOrderNumber).text.isNotEmpty() }
        screen.findViewById<View>(R.id.mTextToPay).performClick()
        val pay = shadowOf(screen).nextStartedActivity
        assertEquals(PayTypeActivity::class.java.name, pay.component!!.className)
        assertEquals(orderId, pay.getIntExtra("orderId", 0))

        screen.findViewById<View>(R.id.mTextCancelOrder).performClick()
        CustomTravelSupport.shown(screen, CenterSureDialog::class.java).findViewById<View>(R.id.mTextSure).performClick()
        waitUntil { screen.isFinishing }
        assertEquals(99, CustomTravelSupport.call(NetWorkHelper.instance().createApi(OrderApi::class.java).getOrderDetail(orderId)).data!!.status)
    }
}
