/*
 * Once the order is deleted, shows a success message and finishes the activity two seconds later
 * with result code 6001.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop.orders

import android.os.Handler

internal class DeleteOrderCallback(private val action: DeleteOrderAction) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        action.activity.showSuccess("订单删除成功")
        Handler().postDelayed({
            action.activity.setResult(6001)
            action.activity.finish()
        }, 2000L)
    }
}
