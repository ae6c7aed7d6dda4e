/*
 * Lists feedback types with their title and body, and shows a selected or unselected icon from
 * each item's isSelect flag.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.FeedBackData
import com.zx.zsh.R

/**
 * 意见反馈展示
 */
class FeedBackAdapter(layoutResId:Int) : BaseQuickAdapter<FeedBackData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: FeedBackData?) {
        if (item==null) return
        helper?.setText(R.id.mTextTitle, item.type_zh)
            ?.setText(R.id.mTextContent, item.body)
        val mImageFunction :ImageView ?= helper?.getView(R.id.mImageFunction)
        // Both branches set an icon, so a recycled row never keeps the previous item's mark.
        if(item.isSelect){
            mImageFunction?.setImageResource(R.mipmap.feedback_selected)
        }else{
            mImageFunction?.setImageResource(R.mipmap.feedback_no_selected)
        }

    }
}
