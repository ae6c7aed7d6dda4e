/*
 * Binds one question answer per row: loads the author's avatar with Glide, fills in the author
 * name, post time, vote count and body text, and picks the praise icon from the voted flag. Taps
 * on the avatar and on the praise layout are registered as child clicks, so the hosting screen
 * handles them through the adapter's child-click listener.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.QuestionAnswerData
import com.zx.zsh.R

class QuestionDetailAdapter(layoutResId: Int) : BaseQuickAdapter<QuestionAnswerData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: QuestionAnswerData?) {
        if (item != null) {
            val author = item.author

            val authorImage = helper?.getView<ImageView>(R.id.mCircleImage)


            if (authorImage != null) {
                Glide.with(mContext)
                        .load(author.avatar)
                        .apply(RequestOptions()
                                .placeholder(R.mipmap.ic_circle)).into(authorImage)
            }
            helper?.setText(R.id.mTextName, author?.nickname)
                    ?.setText(R.id.mTextReleaseDate, "发布于" + item.created_at)
                    ?.setText(R.id.mTextPraise, item.votes_count.toString())
                    ?.setText(R.id.mTextContent, item.body)
                    ?.addOnClickListener(R.id.mCircleImage)
                    ?.addOnClickListener(R.id.mLinearPraise)



            // Only voted == 1 shows the praised icon and every other value shows the plain one.
            // Both branches set the icon because recycled rows keep the previous row's image.
            if(item.voted==1){
                helper?.setImageResource(R.id.mImagePraise, R.mipmap.question_praised)
            }else{
                helper?.setImageResource(R.id.mImagePraise, R.mipmap.question_praise)
            }
        }

    }
}
