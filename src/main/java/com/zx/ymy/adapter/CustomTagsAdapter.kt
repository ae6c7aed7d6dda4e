/*
 * Binds tag rows that are either a fixed tag or an input field. An item with an empty title shows
 * the EditText and the second delete icon; any other item shows its title as text with the first
 * delete icon. Selected tags (select 1) get an orange background and white text. Pressing Done in
 * the field passes the row position and the typed text to the callback from setActionCallBack,
 * while typing keeps item.title up to date.
 */
package com.zx.ymy.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.Public

class CustomTagsAdapter(layoutResId: Int) : BaseQuickAdapter<Public, BaseViewHolder>(layoutResId) {
    /**
     * Stays null until setActionCallBack is called. A Done press before that is still consumed but
     * reported to nobody.
     */
    private var actionCallBack: ((Int, String) -> Unit)? = null

    override fun convert(helper: BaseViewHolder?, item: Public?) {
        item?.let {
            // All three views send taps to the item-child click listener whether or not they are
            // visible in the current mode.
            helper?.addOnClickListener(R.id.mImageDeleteOne)
                ?.addOnClickListener(R.id.mImageDeleteTwo)
                ?.addOnClickListener(R.id.mTextTagContent)
            if (item.title.isNullOrEmpty()) {//输入框
                helper?.setGone(R.id.mImageDeleteOne, true)
                    ?.setGone(R.id.mImageDeleteTwo, false)
                    ?.setGone(R.id.mTextTagContent, false)
                    ?.setGone(R.id.mEditTagContent, true)
            } else {
                helper?.setText(R.id.mTextTagContent, item.title)
                    ?.setGone(R.id.mTextTagContent, true)
                    ?.setGone(R.id.mEditTagContent, false)
                    ?.setGone(R.id.mImageDeleteOne, false)
                    ?.setGone(R.id.mImageDeleteTwo, true)
            }

            if (item.select == 1) {
                helper?.setBackgroundRes(R.id.mTextTagContent, R.drawable.shape_ff6600_radius5)
                    ?.setTextColor(R.id.mTextTagContent, ContextCompat.getColor(mContext,R.color.white))
            } else {
                helper?.setBackgroundRes(R.id.mTextTagContent, R.drawable.shape_f9f9f9_radius5)
                    ?.setTextColor(R.id.mTextTagContent, ContextCompat.getColor(mContext,R.color.color28282c))
            }

            val mEditTagContent = helper?.getView<EditText>(R.id.mEditTagContent)
            mEditTagContent?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the Done action is handled and consumed. Returning false lets any other
                    // action go on to its default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        actionCallBack?.invoke(helper!!.adapterPosition, mEditTagContent.text.toString())
                        return true
                    }
                    return false
                }
            })


            // Each keystroke is written back into item.title, so a later rebind sees a non-empty
            // title and shows the row as a tag. The watcher from an earlier bind is removed first.
            (mEditTagContent?.getTag(R.id.mEditTagContent) as? TextWatcher)?.let { mEditTagContent.removeTextChangedListener(it) }
            val watcher = object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    item!!.title = s.toString()
                }
            }
            mEditTagContent?.addTextChangedListener(watcher)
            // The watcher is stored under a keyed tag so that the next bind of this view can find
            // and remove it, while the view's plain tag stays free.
            mEditTagContent?.setTag(R.id.mEditTagContent, watcher)
        }

    }

    fun setActionCallBack(callBack: (Int, String) -> Unit) {
        actionCallBack = callBack
    }
}
