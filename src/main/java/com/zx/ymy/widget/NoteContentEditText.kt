/*
 * An EditText that reports every change of cursor position or selection range to one callback set
 * through EditCallBack.
 */
package com.zx.ymy.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

/**
 * 游记正文输入框:光标/选中范围变化时回调EditCallBack
 */
class NoteContentEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    private var callBack: ((selectionStart: Int, selectionEnd: Int) -> Unit)? = null

    fun EditCallBack(callBack: (selectionStart: Int, selectionEnd: Int) -> Unit) {
        // A later call replaces the earlier callback; only one is kept.
        this.callBack = callBack
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        // With no selection, selStart equals selEnd, the cursor position.
        super.onSelectionChanged(selStart, selEnd)
        // Also called from the EditText constructor, before callBack exists.
        callBack?.invoke(selStart, selEnd)
    }
}
