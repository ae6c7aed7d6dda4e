/*
 * A centered confirm popup with two buttons whose labels override the layout defaults only when
 * non-empty. Cancel runs dismissCallBack and confirm runs callBack, each before dismissing.
 */
package com.zx.ymy.dialog

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.zx.ymy.R
import kotlinx.android.synthetic.main.dialog_center_sure.view.*

class CenterSureAndDismissDialog(
    context: Context, var content: String,
    private val cancelText: String,
    private val sureText: String
) : CenterPopupView(context) {

    private var callBack: (() -> Unit)? = null

    private var dismissCallBack: (() -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        // Content is set unconditionally, so an empty string shows a blank message.
        mTextContent.text = content
        if (cancelText.isNotEmpty()) {
            mTextCancel.text = cancelText
        }
        if (sureText.isNotEmpty()) {
            mTextSure.text = sureText
        }
        // Callbacks are read at click time, so registering them after show still works; unset ones
        // are skipped.
        mTextCancel.setOnClickListener {
            dismissCallBack?.invoke()
            dismiss()
        }
        mTextSure.setOnClickListener {
            callBack?.invoke()
            dismiss()
        }
    }

    fun callBack(callBack: (() -> Unit)): CenterSureAndDismissDialog {
        this.callBack = callBack
        return this
    }

    fun dismissCallBack(callBack: (() -> Unit)): CenterSureAndDismissDialog {
        this.dismissCallBack = callBack
        return this
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_center_sure
    }
}
