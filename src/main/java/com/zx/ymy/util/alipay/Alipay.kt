/*
 * Runs an Alipay payment from a ready order string and turns the SDK's result status into one
 * success or error callback. doPay blocks a new background thread on PayTask.payV2, then posts the
 * result back through a Handler, so the callbacks run on the thread that called doPay.
 */
package com.zx.ymy.util.alipay

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.zx.ymy.entity.AliPayResult

class Alipay(
        val context: Activity,
        private val params: String,
        private val onSuccess: (() -> Unit)? = null,
        private val onError: ((code: Int, message: String) -> Unit)? = null
) {
    /**
     * Built once per Alipay object from the activity passed in, because PayTask needs an activity
     * to show its own payment screens.
     */
    private val payTask = PayTask(context)

    fun doPay() {
        // The no-argument Handler binds to the calling thread's Looper, so doPay must be called
        // from a thread that has one, normally the main thread, and both callbacks then run there.
        val handler = Handler()

        Thread(Runnable {
            // payV2 blocks until the payment flow ends, which is why it runs off the calling
            // thread.
            val result = payTask.payV2(params, true)
            handler.post {
                val aliPayResult = AliPayResult(result)
                val resultStatus = aliPayResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    onSuccess?.invoke()
                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    // "6001"代表用户中途取消
                    // "6002"代表网络连接出错
                    when {
                        // Only these four codes reach onError; any other status, including a null
                        // one, invokes neither callback.
                        TextUtils.equals(resultStatus, "8000") -> {
                            onError?.invoke(8000, "正在支付")
                        }
                        TextUtils.equals(resultStatus, "6001") -> {
                            onError?.invoke(6001, "支付取消")
                        }
                        TextUtils.equals(resultStatus, "6002") -> {
                            onError?.invoke(6002, "网络连接出错")
                        }
                        TextUtils.equals(resultStatus, "4000") -> {
                            onError?.invoke(4000, "支付错误")
                        }
                    }
                }
            }
        }).start()
    }
}
