/*
 * Shows a refund-cancelled success message, then reloads the order detail through initData.
 */
package com.zx.ymy.ui.mine.bClient.order

internal class CancelRefundResult(val action: CancelRefundAction) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        action.activity.showSuccess("取消退款成功")
        this.action.activity.initData()
    }
}
