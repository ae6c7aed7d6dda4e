/*
 * Once the refund is cancelled, shows a success message, then reruns the activity's initData.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop.orders

internal class CancelRefundCallback(private val action: CancelRefundAction) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        action.activity.showSuccess("取消退款成功")
        action.activity.initData()
    }
}
