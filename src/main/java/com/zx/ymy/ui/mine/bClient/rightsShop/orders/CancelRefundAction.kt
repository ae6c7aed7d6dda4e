/*
 * Wraps the refund-cancel request as a no-argument function: it sends cancelRefund for activity.id
 * through runRxLoading and passes CancelRefundCallback as the handler.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop.orders

import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi

internal class CancelRefundAction(val activity: RightsOrderServicePurchaseForPayActivity) : () -> Unit {
    override fun invoke() {
        activity.runRxLoading(NetWorkHelper.instance().createApi(OrderApi::class.java)
                .cancelRefund(activity.id), CancelRefundCallback(this))
    }
}
