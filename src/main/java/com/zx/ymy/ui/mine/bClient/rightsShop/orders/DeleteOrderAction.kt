/*
 * Wraps order deletion as a no-argument function: it sends deleteOrder for activity.id through
 * runRxLoading, and the callback keeps this action to reach the activity.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop.orders

import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi

internal class DeleteOrderAction(val activity: RightsOrderServicePurchaseForPayActivity) : () -> Unit {

    override fun invoke() {
        activity.runRxLoading(NetWorkHelper.instance().createApi(OrderApi::class.java)
                .deleteOrder(activity.id), DeleteOrderCallback(this))
    }

}
