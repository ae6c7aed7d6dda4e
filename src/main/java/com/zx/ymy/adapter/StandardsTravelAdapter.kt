/*
 * Numbers each Travel row as a day from its list position. It then fills route, content and a
 * combined meal and lodging line.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.Travel
import com.zx.zsh.R

/**
 * 行程安排：按顺序每项为一天，显示路线、内容、用餐与住宿。
 */
class StandardsTravelAdapter(layoutResId: Int) : BaseQuickAdapter<Travel, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: Travel?) {
        if (helper != null && item != null) {
            // Header rows are subtracted, so with one header the first item, at adapter position
            // 1, reads day 1.
            helper.setText(R.id.mTextDay, "第${helper.adapterPosition - headerLayoutCount + 1}天")
                .setText(R.id.mTextTitle, item.route)
                .setText(R.id.mTextContent, item.content)
                .setText(R.id.mTextDescription, "用餐：${item.meal}    住宿：${item.accommodation}")
        }
    }
}
