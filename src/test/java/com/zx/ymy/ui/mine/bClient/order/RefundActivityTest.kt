package com.zx.ymy.ui.mine.bClient.order

import com.zx.ymy.AccountSupport
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zx.ymy.AppTestApplication
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.MallSupport
import com.zx.ymy.address
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.OrderApi
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RefundActivityTest {
    /** A paid order's refund needs a reason, then a proof picture, before anything is sent. */
    @Test
    fun refundNeedsReasonThenProof() {
        AccountSupport.login("13800000006")
        val orderId = NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .purchaseViewpointToSpecialty(11, "specialty", "1", MallSupport.address(), "").blockingFirst().data!!.id
        AppTestApplication.backend.markPaid(orderId.toString())
        val refund = Robolectric.buildActivity(RefundActivity::class.java, Intent().putExtra("orderId", orderId)
            .putExtra("type", "specialty").putExtra("totalAmount", 76.0)).setup().get()
        refund.findViewById<View>(R.id.mTextReceipt).performClick()
        assertTrue(AccountSupport.tip().contains("请先选择退款原因"))

        refund.findViewById<View>(R.id.mLinearRefundReason).performClick()
        waitUntil { refund.findViewById<View>(R.id.mTextSure) != null }
        refund.findViewById<View>(R.id.mTextSure).performClick()
        assertTrue(refund.findViewById<TextView>(R.id.mTextRefundReason).text.isNotEmpty())
        refund.findViewById<View>(R.id.mTextReceipt).performClick()
        MallSupport.tipShown("请先上传凭证")
        val status = NetWorkHelper.instance().createApi(OrderApi::class.java).getOrderDetail(orderId).blockingFirst().data!!.status_en
        assertEquals("paid", status)
    }
}
