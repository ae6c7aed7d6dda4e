/*
 * Shows each Value's name and styles it from isSelect alone. The adapter never changes any item's
 * isSelect, so keeping one choice lies outside it.
 */
package com.zx.ymy.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.Value
import com.zx.zsh.R

/**
 * 热门地区（商圈）：单选，选中项为橙底白字。
 */
class AddResHotAreaAdapter(layoutResId: Int) : BaseQuickAdapter<Value, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: Value?) {
        if (helper != null && item != null) {
            helper.setText(R.id.mTextContent, item.name)
            // Both branches set color and background, because a recycled row would otherwise keep
            // the previous item's style.
            if (item.isSelect) {
                helper.setTextColor(R.id.mTextContent, ContextCompat.getColor(mContext, R.color.white))
                    .setBackgroundRes(R.id.mTextContent, R.drawable.shape_ff6600_radius30)
            } else {
                helper.setTextColor(R.id.mTextContent, ContextCompat.getColor(mContext, R.color.color999999))
                    .setBackgroundRes(R.id.mTextContent, R.drawable.shape_white_radius30)
            }
        }
    }
}
