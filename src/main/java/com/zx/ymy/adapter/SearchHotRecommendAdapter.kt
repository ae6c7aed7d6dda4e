/*
 * Binds a hot-search recommendation by showing its title and a hot icon.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.HotSearchData
import com.zx.zsh.R

class SearchHotRecommendAdapter(layoutResId: Int) :
        BaseQuickAdapter<HotSearchData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: HotSearchData?) {
        if (item != null) {
            helper?.setText(R.id.mTextName, item.title)
            // Only is_hot equal to 1 shows the hot icon. The explicit hide in the other branch
            // clears an icon left over from a reused holder.
            if (item.is_hot == 1)
                helper?.setVisible(R.id.mImageHot, true)
            else
                helper?.setVisible(R.id.mImageHot, false)
        }
    }
}
