/*
 * Binds one comment row with the author avatar, a praise icon chosen by the voted flag, nickname,
 * date, vote count and text, plus at most one nested reply. When the comment has a non-empty
 * comments list, its first entry fills a second block of views (the "...Author" ids) with the same
 * fields; otherwise that block is set gone. The praise areas and the comment text are registered
 * as child clicks, so the hosting screen tells them apart by view id.
 */
package com.zx.ymy.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.Comment
import com.zx.zsh.R

class TravelDetailAllCommentAdapter(layoutResId: Int) : BaseQuickAdapter<Comment, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: Comment?) {
        if (item != null) {
            if (helper != null) {
                val mCircleImage = helper.getView<ImageView>(R.id.mCircleImage)
                if (mCircleImage != null) {
                    Glide.with(mContext)
                        .load(item.author?.avatar)
                        .apply(
                            RequestOptions()
                                .placeholder(R.mipmap.ic_circle)
                        )
                        .into(mCircleImage)
                }
            }

            //mImagePraise
            val tmpImagePraise=if (helper!=null) helper.getView<ImageView>(R.id.mImagePraise) else null
            // Only voted == 1 shows the praised icon and every other value shows the plain one;
            // both branches set the icon, so a recycled row never keeps the previous row's icon.
            if (item.voted==1){
                //点赞了
                if (tmpImagePraise!=null) tmpImagePraise.setImageResource(R.mipmap.question_praised)
            }else{
                if (tmpImagePraise!=null) tmpImagePraise.setImageResource(R.mipmap.question_praise)
            }

            // The date shows the text before the first space of created_at, so "A B" gives "A";
            // with no space the whole string is shown.
            helper?.setText(R.id.mTextNickName, item.author.nickname)?.setText(R.id.mTextDate, item.created_at.split(" ")[0])
                ?.setText(R.id.mTextPraiseNum, "${item.votes_count}")?.setText(R.id.mTextComment, item.comment)
                ?.addOnClickListener(R.id.mLinearPraise)?.addOnClickListener(R.id.mTextComment)

            val comments = item.comments
            if (comments!=null&&comments.isNotEmpty()){
                // setGone with true makes the reply block visible, and with false removes it from
                // the layout. Only comments[0] is shown, however many replies the list holds.
                helper?.setGone(R.id.mConstraintLayoutAuthorMain,true)
                val commentX = comments[0]
                if (commentX != null) {
                    //含有子点评
                    if (helper != null) {
                        val mCircleImageAua = helper.getView<ImageView>(R.id.mCircleImageAuthor)
                        if (mCircleImageAua != null) {
                            Glide.with(mContext)
                                .load(commentX.author?.avatar)
                                .apply(
                                    RequestOptions()
                                        .placeholder(R.mipmap.ic_circle)
                                )
                                .into(mCircleImageAua)
                        }
                    }

                    val tmpImagePraiseAua=if (helper!=null) helper.getView<ImageView>(R.id.mImagePraiseAuthor) else null
                    if (commentX.voted==1){
                        //点赞了
                        if (tmpImagePraiseAua!=null) tmpImagePraiseAua.setImageResource(R.mipmap.question_praised)
                    }else{
                        if (tmpImagePraiseAua!=null) tmpImagePraiseAua.setImageResource(R.mipmap.question_praise)
                    }

                    helper?.setText(R.id.mTextNickNameAuthor, commentX.author?.nickname)?.setText(R.id.mTextDateAuthor, commentX.created_at.split(" ")[0])
                        ?.setText(R.id.mTextPraiseNumAuthor, "${commentX.votes_count}")?.setText(R.id.mTextCommentAuthor, commentX.comment)
                        ?.addOnClickListener(R.id.mLinearPraiseAuthor)
                }
            }else{
                //不含点评
                helper?.setGone(R.id.mConstraintLayoutAuthorMain,false)
            }
        }
    }
}
