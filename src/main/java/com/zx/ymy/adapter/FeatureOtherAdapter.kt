/*
 * Binds editable field and value pairs and writes each keystroke straight into the bound
 * FeatureOtherData, so the adapter's list holds what is on screen. Delete taps go to the
 * item-child click listener.
 */
package com.zx.ymy.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.FeatureOtherData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

/**
 * 编辑其他属性
 */
class FeatureOtherAdapter(layoutResId: Int) :
    BaseQuickAdapter<FeatureOtherData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: FeatureOtherData?) {
        helper ?: return
        item ?: return
        val titleView = helper.getView(R.id.mEditTitle) as TextView
        val contentView = helper.getView(R.id.mEditContent) as TextView
        (titleView.getTag(R.id.mEditTitle) as? TextWatcher)?.let { titleView.removeTextChangedListener(it) }
        (contentView.getTag(R.id.mEditContent) as? TextWatcher)?.let { contentView.removeTextChangedListener(it) }
        // The old watchers, kept in view tags, are removed before these texts are set and the new
        // ones are added after. Without this, a recycled row would copy the new item's text into
        // the item it showed before.
        helper
            .addOnClickListener(R.id.mImageDelete)
            .setText(R.id.mEditTitle, MyUtils.NoEmptyString(item?.field))
            .setText(R.id.mEditContent, MyUtils.NoEmptyString(item?.value))
        //监听变化
        titleView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Changes the item captured at bind time, which stays the right one for this view
                // until the next bind swaps the watcher.
                item.field = s.toString()
            }
        }.also { titleView.setTag(R.id.mEditTitle, it) })
        contentView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                item.value = s.toString()
            }
        }.also { contentView.setTag(R.id.mEditContent, it) })
    }

}
