/*
 * Binds a HotSearchData row for the guess-what-you-ask list, showing its title beside a rank
 * number. The rank is the holder's adapter position plus one, so the first row reads 1.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.HotSearchData
import com.zx.zsh.R

//猜你想问
class SearchHotQuestionAdapter(layoutResId: Int) :
        BaseQuickAdapter<HotSearchData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: HotSearchData?) {
        if (item != null && helper != null) {
            helper?.setText(R.id.mTextNum, (helper.adapterPosition + 1).toString())?.setText(
                    R.id.mTextContent,
                    item.title
            )
        }
    }
}
