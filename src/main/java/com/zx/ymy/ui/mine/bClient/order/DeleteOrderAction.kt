package com.zx.ymy.ui.mine.bClient.order

import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi

/**
 * Deletes the order with activity.orderId and hands the result to DeleteOrderResult.
 */
internal class DeleteOrderAction(val activity: OrderServicePurchaseForPayActivity) : Function0<Unit> {
    override fun invoke() {
        this.activity.runRxLoading(
            NetWorkHelper.instance()
                .createApi(OrderApi::class.java)
                .deleteOrder(this.activity.orderId)
        ) { DeleteOrderResult(this).invoke(it) }
    }
}
