/*
 * Binds one RecommendTypeData title as a selectable chip. item.select picks white text on a
 * gradient shape or dark text on a white shape. The title view is registered as a child click
 * target, so taps reach the owner's item-child-click listener.
 */
package com.zx.ymy.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.RecommendTypeData
import com.zx.zsh.R

class HomeRecommendTypeAdapter(layoutResId:Int):BaseQuickAdapter<RecommendTypeData,BaseViewHolder>(layoutResId){

    override fun convert(helper: BaseViewHolder?, item: RecommendTypeData?) {
        // Both branches set text colour and background, so a recycled chip never keeps the other
        // state's look.
        if (helper== null||item==null ) return
        helper.setText(R.id.mTextTitleName,item.title).addOnClickListener(R.id.mTextTitleName)
        if (item.select){
            helper.setTextColor(R.id.mTextTitleName, ContextCompat.getColor(mContext, com.zx.ymy.R.color.white)).setBackgroundRes(R.id.mTextTitleName,com.zx.ymy.R.drawable.shape_ff8632_ff7112_radius30)
        }else{
            helper.setTextColor(R.id.mTextTitleName, ContextCompat.getColor(mContext, com.zx.ymy.R.color.color28282c)).setBackgroundRes(R.id.mTextTitleName,com.zx.ymy.R.drawable.shape_white_radius30)
        }
    }
}
