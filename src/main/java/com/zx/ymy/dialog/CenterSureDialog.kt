/*
 * Shows a centred confirmation popup with a message and cancel/confirm buttons, built on XPopup's
 * CenterPopupView. Blank button labels leave the layout's own text in place. Confirm runs the
 * optional callback and then dismisses; cancel only dismisses.
 */
package com.zx.ymy.dialog

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.zx.ymy.R
import kotlinx.android.synthetic.main.dialog_center_sure.view.*

class CenterSureDialog(context: Context, var content: String, var cancelText: String = "", var sureText: String = "") :
    CenterPopupView(context) {
    private var callBack: (() -> Unit?)? = null
    override fun onCreate() {
        super.onCreate()
        mTextContent.text = content
        if (cancelText.isNotEmpty()) {
            mTextCancel.text = cancelText
        }
        if (sureText.isNotEmpty()) {
            mTextSure.text = sureText
        }
        mTextCancel.setOnClickListener {
            dismiss()
        }
        mTextSure.setOnClickListener {
            callBack?.invoke()
            dismiss()
        }
    }

    // Returns this so the callback can be chained. Without a callback, confirm just closes the
    // dialog.
    fun callBack(callBack: () -> Unit): CenterSureDialog {
        this.callBack = callBack
        return this
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_center_sure
    }
}
