/*
 * Draws one step of a customer's follow-up timeline: the status, time and prompt text, plus a dot
 * whose look depends on the item's timeline value.
 */
package com.zx.ymy.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.CustomerFollowStatusData
import com.zx.zsh.R

/**
 * 客源部分的跟进状态
 */
class FollowUpStateAdapter(layoutResId:Int) : BaseQuickAdapter<CustomerFollowStatusData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: CustomerFollowStatusData?) {
        helper?:return
        item?:return
       helper.setText(R.id.mTextState, item?.status)
           .setText(R.id.mTextTime, item?.time)
           .setText(R.id.mTextContent, item?.prompt)
        // "past" keeps the plain dot with dark text, and "current" hides it in favour of the
        // current-dot view. Any other value, null included, shows the plain dot with grey text.
        // Each branch sets both visibilities and the color, so recycled rows reset.
        if(item.timeline=="past"){
            helper.setImageResource(R.id.mImageDot,R.mipmap.follow_dot)
                .setTextColor(R.id.mTextState, ContextCompat.getColor(mContext,R.color.color28282c))
                .setVisible(R.id.mImageDotCurrent,false)
                .setVisible(R.id.mImageDot,true)
        }else if(item.timeline=="current"){
            helper.setImageResource(R.id.mImageDot,R.mipmap.follow_dot_current)
                .setTextColor(R.id.mTextState, ContextCompat.getColor(mContext,R.color.color28282c))
                .setVisible(R.id.mImageDotCurrent,true)
                .setVisible(R.id.mImageDot,false)
        }else{
            helper.setImageResource(R.id.mImageDot,R.mipmap.follow_dot)
                .setTextColor(R.id.mTextState, ContextCompat.getColor(mContext,R.color.color999999))
                .setVisible(R.id.mImageDotCurrent,false)
                .setVisible(R.id.mImageDot,true)
        }
    }
}
