/*
 * Shows each traveler's name through MyUtils.NoEmptyString and registers the delete icon as a
 * child click, so the host's item-child listener gets removal taps along with the row position.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.TravelerInfoData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class TravelerAdapter(layoutResId: Int) : BaseQuickAdapter<TravelerInfoData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: TravelerInfoData?) {
        if (helper == null || item == null) return
        helper.setText(R.id.mTextName, MyUtils.NoEmptyString(item.name))
            .addOnClickListener(R.id.mImageDelete)
    }

}
