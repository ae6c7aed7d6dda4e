/*
 * Marks the order list for refresh after a cancel, then leaves through onBackPressed.
 */
package com.zx.ymy.ui.mine.bClient.order

internal class CancelOrderResult(val action: CancelOrderAction) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        action.activity.isRefreshOrderList = true
        action.activity.onBackPressed()
    }
}
