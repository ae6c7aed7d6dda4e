/*
 * Shows a centre popup with a single acknowledge button that runs an optional caller callback and
 * then closes the popup.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView
import com.zx.ymy.R

class VieForOrderCenterDialog(context: Context) : CenterPopupView(context) {

    /** 关闭弹出框 */
    private var dismissCallBack:(()->Unit)? = null

    override fun onCreate() {
        super.onCreate()
        // The callback runs before dismiss, so it fires while the popup is still on screen. With
        // no callback set, the tap only closes the popup.
        findViewById<TextView>(R.id.mTextKnow).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                dismissCallBack?.invoke()
                dismiss()
            }
        })
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_vie_for_order
    }

    /** 关闭弹出框 回调*/
    fun setDismissCallBack(callBack:(()->Unit)):VieForOrderCenterDialog {
        // Returns this so the setter can be chained after construction.
        this.dismissCallBack = callBack
        return this
    }
}
