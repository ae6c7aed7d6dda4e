/*
 * A bottom share sheet with three buttons: the first two report a share type code to the
 * registered callback, and every button, cancel included, then dismisses the popup.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BottomPopupView
import com.zx.zsh.R
import kotlinx.android.synthetic.main.dialog_boutiques_detail_share.view.*

class BoutiquesDetailShareDialog(context: Context) : BottomPopupView(context), View.OnClickListener {

    private var shareCall: ((callType: Int) -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return com.zx.ymy.R.layout.dialog_boutiques_detail_share
    }

    override fun onCreate() {
        super.onCreate()
        mTextWX.setOnClickListener(this)
        mTextSaveImage.setOnClickListener(this)
        mTextCancel.setOnClickListener(this)
    }

    fun callShareType(call: (callType: Int) -> Unit): BoutiquesDetailShareDialog {
        shareCall = call
        return this
    }

    // Cancel matches no branch, so it only reaches dismiss; with no callback set, every button
    // just closes the sheet.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextWX -> shareCall?.invoke(1)//分享到微信

            R.id.mTextSaveImage -> shareCall?.invoke(2)//保存到本地
        }
        dismiss()
    }
}
