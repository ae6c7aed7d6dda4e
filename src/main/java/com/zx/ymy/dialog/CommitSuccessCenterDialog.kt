/*
 * Shows a centered popup with the given content text and a button that closes it. Whenever the
 * popup is dismissed, an optional callback runs.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.view.View

import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.CenterPopupView
import com.zx.zsh.R
import kotlinx.android.synthetic.main.dialog_center_commit_success.view.*

class CommitSuccessCenterDialog(context: Context,var content: String) : CenterPopupView(context),View.OnClickListener {
    // Invoked from onDismiss, so it also fires when the button closes the popup.
    private var commitSuccessCallBack: (() -> Unit)? = null
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mTextKnow ->dismiss()
        }
    }

    override fun onCreate() {
        super.onCreate()
       mTextKnow.setOnClickListener(this)
        mTextContent.text = content
    }

    override fun getImplLayoutId(): Int {
        return com.zx.ymy.R.layout.dialog_center_commit_success
    }

    override fun getPopupWidth(): Int {
        // Width is seven tenths of the screen, dividing first: a 1080 px screen gives 108 * 7 =
        // 756.
        return (ScreenUtils.getScreenWidth()/10)*7
    }

    override fun onDismiss() {
        commitSuccessCallBack?.invoke()
    }

    // Returns this so the setter can be chained when the popup is built.
    fun setCommitSuccessCallBack(callBack: () -> Unit): CommitSuccessCenterDialog {
        this.commitSuccessCallBack = callBack
        return this
    }
}
