/*
 * Provides a partial-shadow popup for entering a lowest and a highest price, and reports what
 * happens to it through optional lambdas the caller registers with the chained setters before
 * showing it. Reset clears both fields, fires the reset callback and closes the popup. Finish
 * reads both fields and passes them to the price callback unless both are empty, then closes in
 * either case. onShow and onDismiss pass through to the show and dismiss callbacks, and dismissal
 * first hides the keyboard for both fields.
 */
package com.zx.ymy.dialog

import android.content.Context
import com.lxj.xpopup.impl.PartShadowPopupView
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.dialog_price.view.*

class PriceDialog(context: Context) : PartShadowPopupView(context) {

    // Receives the raw text as (low, high), and either one may be empty, e.g. ("100", "") when
    // only the lowest field is filled.
    private var priceCallBack: ((String, String) -> Unit)? = null
    private var dismissCallBack: (() -> Unit)? = null
    private var showCallBack: (() -> Unit)? = null
    private var reSetCallBack: (() -> Unit)? = null

    // Each setter returns this through apply so calls chain, e.g. PriceDialog(ctx).setShowCallBack
    // { }.setPriceCallBack { }.
    fun setShowCallBack(callBack: () -> Unit) = apply {
        this.showCallBack = callBack
    }

    fun setDismissCallBack(callBack: () -> Unit) = apply {
        this.dismissCallBack = callBack
    }

    fun setPriceCallBack(callBack: (String, String) -> Unit) = apply {
        this.priceCallBack = callBack
    }

    fun setReSetCallBack(callBack: () -> Unit) = apply {
        this.reSetCallBack = callBack
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_price
    }

    override fun onCreate() {
        super.onCreate()

        this.mTextReSet.setOnClickListener {
            // The fields are cleared before the callback runs, so the popup holds no old prices
            // the next time it opens.
            this.mEditLowest.setText("")
            this.mEditHighest.setText("")
            if (this.reSetCallBack != null) {
                this.reSetCallBack?.invoke()
            }
            this.dismiss()
        }

        this.mTextFinish.setOnClickListener {
            val lowPrice: String = this.mEditLowest.text.toString()
            val highPrice: String = this.mEditHighest.text.toString()

            // The error shows only when both fields are empty, and only if the context is a
            // BaseActivity; otherwise nothing is shown.
            if (lowPrice.isEmpty() && highPrice.isEmpty()) {
                if (context is BaseActivity) (context as BaseActivity).showError("请填写价格")
            } else {
                if (this.priceCallBack != null) {
                    this.priceCallBack?.invoke(lowPrice, highPrice)
                }
            }
            // Dismissal runs in both branches, so onDismiss and the dismiss callback also fire
            // after the empty-input error.
            this.dismiss()
        }
    }

    override fun onShow() {
        super.onShow()
        if (this.showCallBack != null) {
            this@PriceDialog.showCallBack?.invoke()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // Both fields are closed because either one may hold focus when the popup goes away.
        MyUtils.closeKeybord(this.mEditLowest, context)
        MyUtils.closeKeybord(this.mEditHighest, context)

        if (this.dismissCallBack != null) {
            this.dismissCallBack?.invoke()
        }
    }

}
