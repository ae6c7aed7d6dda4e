/*
 * Shows a bottom popup with one text field for writing a comment, with two send controls. The send
 * icon is enabled only while the field has text. Either send control passes the text to the
 * registered callback, clears the field and closes the popup. Showing the popup focuses the field
 * and opens the keyboard, and hiding the keyboard closes the popup. Dismissing clears focus and
 * closes the keyboard. Callers chain setHintText and sendCommentCallBack on the instance.
 */
package com.zx.ymy.dialog

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher

import com.lxj.xpopup.core.BottomPopupView
import com.zx.ymy.R
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.SoftKeyBoardListener
import kotlinx.android.synthetic.main.item_dialog_bottom_edit_text.view.*

/**
 * des   底部popup-- 编辑框 -- 键盘弹出 显示 隐藏
 *
 */
class EditTextBottomDialog(context: Context) :
    BottomPopupView(context) {

    // Stays null until sendCommentCallBack is called; a send with no callback still clears the
    // field and dismisses.
    private var sendCommentCallBack: ((String) -> Unit)? = null
    // Read only once, in onCreate, and only when non-empty, so setting it later does not change
    // the field; setHintText does.
    var hint: String = ""

    override fun getImplLayoutId(): Int {
        return R.layout.item_dialog_bottom_edit_text
    }

    override fun onCreate() {
        super.onCreate()
        // Starts disabled because the field starts empty and afterTextChanged fires only on edits.
        mImageSend.isEnabled = false

        //键盘收起时 关闭弹框
        SoftKeyBoardListener.setListener(
            context as Activity,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                }

                // Any keyboard hide closes the popup, so the popup stays open only while the
                // keyboard is up.
                override fun keyBoardHide(height: Int) {
                    dismiss()
                }
            })

        mEditComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only the empty string counts as empty, so text of just spaces, e.g. "  ", still
                // enables the send icon.
                if (s.toString().isEmpty()) {
                    mImageSend.isEnabled = false
                    mImageSend.setImageResource(R.mipmap.comment_send_no_enable)
                } else {
                    mImageSend.isEnabled = true
                    mImageSend.setImageResource(R.mipmap.comment_send_enable)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })


        // This control is never disabled here, so it can pass an empty string to the callback.
        mTextSend.setOnClickListener {
            val comment = mEditComment.text.toString()
            sendCommentCallBack?.invoke(comment)
            // Clearing the field fires afterTextChanged, which disables the send icon again before
            // the popup closes.
            mEditComment.setText("")
            dismiss()
        }

        mImageSend.setOnClickListener {
            val comment = mEditComment.text.toString()
            sendCommentCallBack?.invoke(comment)
            mEditComment.setText("")
            dismiss()
        }

        mViewTop.setOnClickListener {
            dismiss()
        }

        if (hint.isNotEmpty()) mEditComment.hint = hint
    }

    fun setHintText(hint: String): EditTextBottomDialog {
        // Posts the change to the view's queue instead of setting it at once, and returns this so
        // calls can be chained.
        mEditComment?.post(Runnable { mEditComment.hint = hint })
        return this
    }

    //弹出时 显示 键盘
    override fun onShow() {
        // Focus comes first so the keyboard opens for this field.
        mEditComment.requestFocus()
        MyUtils.openKeybord(mEditComment, context)
    }

    override fun onDismiss() {
        mEditComment.clearFocus()
        // Requires the context to be an Activity, or the cast throws.
        MyUtils.closeActivityKeybord(context as Activity)
    }


    // Replaces any earlier callback; returns this for chaining.
    fun sendCommentCallBack(call: (String) -> Unit): EditTextBottomDialog {
        sendCommentCallBack = call
        return this
    }

}
