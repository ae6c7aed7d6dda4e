/*
 * Once the order is cancelled, flags the order list for refresh, then leaves through
 * onBackPressed.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop.orders

internal class CancelOrderCallback(private val action: CancelOrderAction) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        action.activity.isRefreshOrderList = true
        action.activity.onBackPressed()
    }
}
