package com.zx.ymy.ui.mine.bClient.order

import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi

/**
 * Cancels the refund for activity.orderId and hands the result to CancelRefundResult.
 */
internal class CancelRefundAction(val activity: OrderServicePurchaseForPayActivity) : Function0<Unit> {
    override fun invoke() {
        this.activity.runRxLoading(
            NetWorkHelper.instance()
                .createApi(OrderApi::class.java)
                .cancelRefund(this.activity.orderId)
        ) { CancelRefundResult(this).invoke(it) }
    }
}
