/*
 * Binds collected questions into plain rows without swiping, showing the author's avatar and name,
 * the question text and its vote, favorite and comment counts. Taps on the praise, thank and
 * comment areas are registered for the child-click listener; the row body and delete are not.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.CollectQuestionData
import com.zx.zsh.R

class MyQuestionCollectAdapter(layoutResId: Int) : BaseQuickAdapter<CollectQuestionData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: CollectQuestionData?) {
        item?.let {
            val author = item.author
            val mCircleImage: ImageView? = helper?.getView(R.id.mCircleImage)
            if (mCircleImage != null) {
                Glide.with(mContext)
                        .load(author.avatar)
                        .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
                        .into(mCircleImage)
            }

            helper?.setText(R.id.mTextDate, item.created_at)
                    ?.setText(R.id.mTextNickName, author.nickname)
                    ?.setText(R.id.mTextQuestionTitle, item.title)
                    ?.setText(R.id.mTextContent, item.body)
                    ?.setText(R.id.mTextPraise, item.votes_count.toString())
                    ?.setText(R.id.mTextThank, item.favorites_count.toString())
                    ?.setText(R.id.mTextComment, item.comments_count.toString())
                    ?.addOnClickListener(R.id.mLinearPraise)
                    ?.addOnClickListener(R.id.mLinearThank)
                    ?.addOnClickListener(R.id.mLinearComment)

            // voted == 1 picks the filled praise icon, and any other value picks the outline one.
            if (item.voted == 1) {
                helper?.setImageResource(R.id.mImagePraise, R.mipmap.question_praised)
            } else {
                helper?.setImageResource(R.id.mImagePraise, R.mipmap.question_praise)
            }

            // The thank icon is set to the filled version on every row, without checking a flag.
            helper?.setImageResource(R.id.mImageThank, R.mipmap.question_thanked)

        }

    }
}
