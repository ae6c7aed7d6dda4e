package com.zx.ymy.ui.mine.bClient.order

import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi

/**
 * Cancels the order with activity.orderId and hands the result to CancelOrderResult.
 */
internal class CancelOrderAction(val activity: OrderServicePurchaseForPayActivity) : Function0<Unit> {
    override fun invoke() {
        this.activity.runRxLoading(
            NetWorkHelper.instance()
                .createApi(OrderApi::class.java)
                .cancelOrder(this.activity.orderId)
        ) { CancelOrderResult(this).invoke(it) }
    }
}
