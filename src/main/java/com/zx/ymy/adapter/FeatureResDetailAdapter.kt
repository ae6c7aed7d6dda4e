/*
 * Shows a property's field name and value as read-only text, and binds nothing when the holder or
 * item is null.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.FeatureOtherData
import com.zx.zsh.R

/**
 * 房源详情中的其他属性
 */
class FeatureResDetailAdapter(layoutResId: Int) :
    BaseQuickAdapter<FeatureOtherData, BaseViewHolder>(
        layoutResId
    ) {


    override fun convert(helper: BaseViewHolder?, item: FeatureOtherData?) {
        helper ?: return
        item ?: return
        helper.setText(R.id.mTextTitleName, item?.field)
            .setText(R.id.mTextContent, item?.value)
    }

}
