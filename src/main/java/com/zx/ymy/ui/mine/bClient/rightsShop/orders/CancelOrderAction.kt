/*
 * Wraps the cancel-order request as a no-argument function: it sends cancelOrder for activity.id
 * through runRxLoading and passes CancelOrderCallback as the handler.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop.orders

import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi

internal class CancelOrderAction(val activity: RightsOrderServicePurchaseForPayActivity) : () -> Unit {
    override fun invoke() {
        activity.runRxLoading(NetWorkHelper.instance().createApi(OrderApi::class.java)
                .cancelOrder(activity.id), CancelOrderCallback(this))
    }
}
