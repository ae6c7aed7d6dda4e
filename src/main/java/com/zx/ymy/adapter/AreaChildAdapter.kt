/*
 * Shows one child area name per row. The name gets the accent color when its initial field equals
 * "select" and the other color otherwise.
 */
package com.zx.ymy.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.CityAreaData

class AreaChildAdapter(layoutResId : Int) : BaseQuickAdapter<CityAreaData, BaseViewHolder>(layoutResId){

    override fun convert(helper: BaseViewHolder?, item: CityAreaData?) {
        if (helper != null && item != null) {
            helper.setText(R.id.mTextAreaChild,item.name)
            // Both branches set the color, so a recycled row never keeps an earlier highlight.
            if (item.initial== "select"){
                helper.setTextColor(R.id.mTextAreaChild, ContextCompat.getColor(mContext,R.color.colorAccent))
            }else{
                helper.setTextColor(R.id.mTextAreaChild, ContextCompat.getColor(mContext,R.color.color666666))

            }
        }

    }


}
