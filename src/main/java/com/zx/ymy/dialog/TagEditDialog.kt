/*
 * Asks the user for one piece of tag text, opening the keyboard when created. Cancel closes the
 * keyboard and dismisses. Confirm closes the keyboard and passes non-empty text to
 * tagContentCallBack before dismissing.
 */
package com.zx.ymy.dialog

import android.content.Context

import com.lxj.xpopup.core.CenterPopupView
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.dialog_tag_edit.view.*

class TagEditDialog(context: Context, var tagContentCallBack: ((content: String) -> Unit)) : CenterPopupView(context) {
    override fun onCreate() {
        super.onCreate()
        MyUtils.openKeybord(mEditTag, context)
        mTextCancel.setOnClickListener {
            MyUtils.closeKeybord(mEditTag, context)
            dismiss()
        }
        mTextSure.setOnClickListener {
            MyUtils.closeKeybord(mEditTag, context)
            val content = mEditTag.text.toString()
            // Only the empty string is rejected; whitespace-only text reaches the callback. The
            // cast needs the host context to be a BaseActivity.
            if (content.isEmpty()) {
                (context as BaseActivity).showNormal("请输入内容")
                return@setOnClickListener
            }
            tagContentCallBack.invoke(content)
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_tag_edit
    }
}
