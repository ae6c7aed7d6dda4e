/*
 * Shows each user tag in an editable field and writes every edit back into the bound
 * UserInfoCenterTag's content. The field's watcher is kept in the EditText's tag, under the
 * field's own view id, so each bind can find and detach the previous one. The first delete icon
 * reports clicks; the plain text view and second delete icon are hidden.
 */
package com.zx.ymy.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.UserInfoCenterTag

class MineInfoAdapter(layoutResId: Int) : BaseQuickAdapter<UserInfoCenterTag, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: UserInfoCenterTag?) {
        if (helper == null || item == null) return
        helper.addOnClickListener(R.id.mImageDeleteOne)
        val mOldEdit = helper.getView<EditText>(R.id.mEditTagContent)
        (mOldEdit.getTag(R.id.mEditTagContent) as? TextWatcher)?.let { mOldEdit.removeTextChangedListener(it) }
        helper.setText(R.id.mEditTagContent, item.content)
            .setGone(R.id.mTextTagContent, false)
            .setGone(R.id.mEditTagContent, true)
            .setGone(R.id.mImageDeleteOne, true)
            .setGone(R.id.mImageDeleteTwo, false)
        // This is the same view as mOldEdit, fetched again.
        var mEditTagContent = helper.getView<EditText>(R.id.mEditTagContent)
        // The watcher from the previous bind is removed before setText, so a recycled EditText
        // only writes into the item it is currently bound with.
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each change stores the field's full current text in the item, so the list data
                // itself holds the edited tags.
                item.content = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }
        mEditTagContent.addTextChangedListener(watcher)
        // Storing the watcher under the same key is what lets the next bind of this view find and
        // remove it.
        mEditTagContent.setTag(R.id.mEditTagContent, watcher)
    }
}
