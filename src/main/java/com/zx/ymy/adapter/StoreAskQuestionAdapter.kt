/*
 * Binds QuestionsData into a question row that shows the asker's nickname and avatar when an
 * author is present, then the update time and the title as the question text.
 */
package com.zx.ymy.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.QuestionsData
import com.zx.zsh.R

/**
 * 店铺详情 提问adapter
 */
class StoreAskQuestionAdapter(layoutResId: Int) : BaseQuickAdapter<QuestionsData, BaseViewHolder>(layoutResId) {


    override fun convert(helper: BaseViewHolder?, item: QuestionsData?) {
        if (helper != null && item != null) {

            val author = item.author //游客对象

            // When author is null, the name and avatar views are left as they were.
            if (author != null) {
                helper.setText(R.id.mTextName, author.nickname)
                // ic_circle is shown while the avatar loads.
                Glide.with(mContext)
                        .load(author.avatar)
                        .apply(RequestOptions().placeholder(com.zx.ymy.R.mipmap.ic_circle))
                        .into(helper.getView<ImageView>(R.id.mCircleImage))
            }
            //设置 时间
            helper.setText(R.id.mTextTime, item.updated_at)
                    .setText(R.id.mTextContent, item.title)






        }

    }
}
