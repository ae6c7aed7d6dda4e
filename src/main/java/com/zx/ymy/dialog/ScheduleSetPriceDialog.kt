/*
 * Shows a centered popup with one price field plus cancel and confirm buttons. The caller sets the
 * result lambda with the chained setSetSchedulePrice. On confirm, empty text shows an error and
 * the popup stays open; any other text goes to the callback as typed and the popup closes.
 */
package com.zx.ymy.dialog

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import kotlinx.android.synthetic.main.dialog_schedule_set_price.view.*

class ScheduleSetPriceDialog(context: Context) : CenterPopupView(context) {

    private var setSchedulePrice: ((String) -> Unit)? = null

    fun setSetSchedulePrice(call: (String) -> Unit) = apply {
        this.setSchedulePrice = call
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_schedule_set_price
    }

    override fun onCreate() {
        super.onCreate()

        this.mTextCancel.setOnClickListener {
            this.dismiss()
        }

        this.mTextSure.setOnClickListener {
            val price = this.mEditSetPrice.text.toString()
            // Only empty text is rejected here, and any non-empty string is passed on as typed.
            if (price.isEmpty()) {
                if (context is BaseActivity) (context as BaseActivity).showError("请先设置价格")
            } else {
                if (this.setSchedulePrice != null) {
                    this.setSchedulePrice?.invoke(price)
                }
                // Dismissal sits inside the else branch, so the popup stays open after the
                // empty-input error.
                this.dismiss()
            }

        }
    }

}
