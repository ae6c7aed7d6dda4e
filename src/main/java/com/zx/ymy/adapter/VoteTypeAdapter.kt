/*
 * Shows each type's title in the accent color when status is 1 and in the dark gray otherwise.
 * Both colors are set explicitly, so a recycled row never keeps the previous item's highlight.
 */
package com.zx.ymy.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.votetypedata
import com.zx.zsh.R

/**
 * 投票活动类型：status 为 1 的项高亮。
 */
class VoteTypeAdapter(layoutResId: Int) : BaseQuickAdapter<votetypedata, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: votetypedata?) {
        if (helper != null && item != null) {
            helper.setText(R.id.mTextTitle, item.title)
                .setTextColor(R.id.mTextTitle, ContextCompat.getColor(mContext,
                    if (item.status == 1) R.color.colorAccent else R.color.color28282c))
        }
    }
}
