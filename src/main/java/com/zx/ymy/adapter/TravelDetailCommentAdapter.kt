/*
 * Binds one comment row the same way as the main row of TravelDetailAllCommentAdapter, with
 * avatar, praise icon, nickname, date, vote count and comment text. It has no reply block, and
 * only mLinearPraise is registered as a child click.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.Comment
import com.zx.zsh.R

class TravelDetailCommentAdapter(layoutResId: Int) : BaseQuickAdapter<Comment, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: Comment?) {
        if (item != null) {
            if (helper != null) {
                val mCircleImage = helper.getView<ImageView>(R.id.mCircleImage)
                if (mCircleImage != null) {
                    Glide.with(mContext)
                        .load(item.author.avatar)
                        .apply(
                            RequestOptions()
                                .placeholder(R.mipmap.ic_circle)
                        )
                        .into(mCircleImage)
                }
            }

            //mImagePraise
            val tmpImagePraise=if (helper!=null) helper.getView<ImageView>(R.id.mImagePraise) else null
            // voted == 1 picks the praised icon and any other value picks the plain one; setting
            // the icon in both cases keeps recycled rows from showing stale state.
            if (item.voted==1){
                //点赞了
                if (tmpImagePraise!=null) tmpImagePraise.setImageResource(R.mipmap.question_praised)
            }else{
                if (tmpImagePraise!=null) tmpImagePraise.setImageResource(R.mipmap.question_praise)
            }

            // The date is cut at the first space of created_at.
            helper?.setText(R.id.mTextNickName, item.author.nickname)?.setText(R.id.mTextDate, item.created_at.split(" ")[0])
                ?.setText(R.id.mTextPraiseNum, "${item.votes_count}")?.setText(R.id.mTextComment, item.comment)
                ?.addOnClickListener(R.id.mLinearPraise)
        }
    }
}
