/*
 * Binds each TitleType to a rounded tab that always shows the title, and styles it as selected or
 * unselected according to the item's select value.
 */
package com.zx.ymy.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.TitleType
import com.zx.zsh.R

class ResTitleTypeAdapter(layoutResId:Int) : BaseQuickAdapter<TitleType,BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: TitleType?) {
        if (helper==null||item==null) return
        helper.setText(R.id.mTextTitleName,item.title)
        // Only select == 1 counts as selected, and any other value gets the grey style. Both
        // branches set the background and the text colour, so a recycled view never keeps the
        // previous item's look.
        if (item.select==1){
            helper.setBackgroundRes(R.id.mTextTitleName,R.drawable.shape_ff7112_ff8532_radius30)
                .setTextColor(R.id.mTextTitleName,ContextCompat.getColor(mContext,R.color.white))
        }else{
            helper.setBackgroundRes(R.id.mTextTitleName,R.drawable.shape_f8f8f8_radius30)
                .setTextColor(R.id.mTextTitleName,ContextCompat.getColor(mContext,R.color.color222222))
        }
    }
}
