/*
 * Shows an order-deleted success message, then after a 2000 ms delay sets result code 6001 and
 * finishes the activity.
 */
package com.zx.ymy.ui.mine.bClient.order

import android.os.Handler

internal class DeleteOrderResult(val action: DeleteOrderAction) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        this.action.activity.showSuccess("订单删除成功")
        Handler().postDelayed({
            action.activity.setResult(6001)
            action.activity.finish()
        }, 2000L)
    }
}
