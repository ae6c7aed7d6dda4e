/*
 * Creates a paid specialty order through the API and the stub backend, then opens RefundActivity
 * on it. The form's checks are walked in order: submitting with no reason, then with a reason but
 * no proof, then with both. After each submit, the order's status_en is read back from the server,
 * so "paid" after a refusal shows that nothing was sent, and "refunding" shows that the
 * application arrived.
 */
package com.zx.ymy.ui.mine.bClient.order

import com.zx.ymy.AccountSupport
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zx.ymy.AppTestApplication
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.ContentSupport
import com.zx.ymy.MallSupport
import com.zx.ymy.address
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.OrderApi
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RefundActivityTest {
    /** A paid order's refund needs a reason, then a proof picture, before anything is sent; with both it is applied for. */
    @Test
    fun refundNeedsReasonThenProof() {
        AccountSupport.login("13800000006")
        // MallSupport.address gives this account a default address and returns its id, which the
        // purchase call needs.
        val orderId = NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .purchaseViewpointToSpecialty(11, "specialty", "1", MallSupport.address(), "").blockingFirst().data!!.id
        // The backend marks the order paid directly, so no payment flow is involved.
        AppTestApplication.backend.markPaid(orderId.toString())
        val refund = Robolectric.buildActivity(RefundActivity::class.java, Intent().putExtra("orderId", orderId)
            .putExtra("type", "specialty").putExtra("totalAmount", 76.0)).setup().get()
        assertEquals("提交申请", refund.findViewById<TextView>(R.id.mTextReceipt).text.toString())
        assertTrue(refund.findViewById<View>(R.id.mLlCertificates).isShown)
        refund.findViewById<View>(R.id.mTextReceipt).performClick()
        // The tip is read without waiting, so this refusal must appear before any request is made.
        assertTrue(AccountSupport.tip().contains("请先选择退款原因"))

        refund.findViewById<View>(R.id.mLinearRefundReason).performClick()
        waitUntil { refund.findViewById<View>(R.id.mTextSure) != null }
        // Confirms the reason picker with whatever choice it starts on, which is enough to fill
        // the reason field.
        refund.findViewById<View>(R.id.mTextSure).performClick()
        assertTrue(refund.findViewById<TextView>(R.id.mTextRefundReason).text.isNotEmpty())
        refund.findViewById<View>(R.id.mTextReceipt).performClick()
        // tipShown also waits 2.3 s for this tip to close, so the success tip checked later is a
        // new dialog.
        MallSupport.tipShown("请先上传凭证")
        assertEquals("paid", status(orderId))

        // This file's path is handed back to the screen as the picked image in the result below.
        val proof = File(refund.cacheDir, "proof.png").apply { writeBytes(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47)) }
        AppTestApplication.settle(850) // the picker ignores a second opening within 800 ms
        ContentSupport.clickRow(refund.findViewById(R.id.mRecycleViewImage), 0, R.id.mLinearDefault)
        val pick = shadowOf(refund).nextStartedActivityForResult
        // Delivers the picker's answer as if it had returned RESULT_OK, in the result format of
        // PictureSelector.putIntentResult.
        shadowOf(refund).receiveResult(pick.intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = proof.path })))
        refund.findViewById<View>(R.id.mTextReceipt).performClick()
        MallSupport.tipShown("退款申请成功，请等待审核!")
        assertEquals("refunding", status(orderId))
    }

    /**
     * Reads the order as the account that is logged in at the time.
     */
    private fun status(orderId: Int) =
        NetWorkHelper.instance().createApi(OrderApi::class.java).getOrderDetail(orderId).blockingFirst().data!!.status_en
}
