/*
 * Binds one CityAreaData name as a selectable chip. The selected state is read from the initial
 * field holding the literal "select", not from a boolean, so any code that marks a city must write
 * that string into initial.
 */
package com.zx.ymy.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.CityAreaData
import com.zx.zsh.R

class HotCityAdapter(layoutResId: Int) : BaseQuickAdapter<CityAreaData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: CityAreaData?) {
        if (helper== null||item==null ) return
        helper.setText(R.id.mTextTitleName,item.name).addOnClickListener(R.id.mTextTitleName)
        // The comparison is exact and case-sensitive. Any other initial, including null, gets the
        // unselected colours and shape.
        if (item.initial == "select"){
            helper.setTextColor(R.id.mTextTitleName, ContextCompat.getColor(mContext, com.zx.ymy.R.color.white)).setBackgroundRes(R.id.mTextTitleName,com.zx.ymy.R.drawable.shape_ff8632_ff7112_radius30)
        }else{
            helper.setTextColor(R.id.mTextTitleName, ContextCompat.getColor(mContext, com.zx.ymy.R.color.color28282c)).setBackgroundRes(R.id.mTextTitleName,com.zx.ymy.R.drawable.shape_white_radius30)
        }
    }
}
