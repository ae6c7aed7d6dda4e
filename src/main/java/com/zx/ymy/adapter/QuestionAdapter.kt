/*
 * Binds QuestionsData items into question rows. Each row shows the author's avatar and nickname,
 * date, title, body and the vote, favorite and answer counts. It also registers child click
 * targets for the praise, thank and comment blocks and for the avatar and nickname. The praise and
 * thank icons switch between filled and empty from the item's voted and favorited flags.
 */
package com.zx.ymy.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.Author
import com.zx.ymy.entity.QuestionsData
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class QuestionAdapter(layoutResId: Int) : BaseQuickAdapter<QuestionsData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: QuestionsData?) {
        if (item != null) {
            // The author may be null, so the avatar and nickname are read through safe calls.
            val user: Author? = item.author
            var mCircleImage: ImageView? = helper?.getView<ImageView>(R.id.mCircleImage)
            if (mCircleImage != null) {
                // The avatar value passes through MyUtils.NoEmptyString before loading, with the
                // circle image as placeholder.
                Glide.with(mContext).load(MyUtils.NoEmptyString(user?.avatar)).apply(RequestOptions().placeholder(R.mipmap.ic_circle)).into(mCircleImage)
            }
            helper?.setText(R.id.mTextDate, item.created_at)?.setText(R.id.mTextNickName, user?.nickname)?.setText(R.id.mTextQuestionTitle, item.title)?.setText(R.id.mTextContent, item.body)
                    ?.setText(R.id.mTextPraise, item.votes_count.toString())?.setText(R.id.mTextThank, item.favorites_count.toString())?.setText(R.id.mTextComment, item.answers_count.toString())
                    ?.addOnClickListener(R.id.mLinearPraise)?.addOnClickListener(R.id.mLinearThank)?.addOnClickListener(R.id.mLinearComment)?.addOnClickListener(R.id.mCircleImage)?.addOnClickListener(R.id.mTextNickName)


            // Only the value 1 counts as voted. Both branches set an icon, so a recycled row never
            // keeps the previous item's icon.
            if (item.voted==1) {
                helper?.setImageResource(R.id.mImagePraise, R.mipmap.question_praised)
            }else{
                helper?.setImageResource(R.id.mImagePraise, R.mipmap.question_praise)
            }
            // The thank icon follows the same rule: favorited == 1 gives the filled icon, and
            // anything else gives the empty one.
            if (item.favorited == 1) {
                helper?.setImageResource(R.id.mImageThank, R.mipmap.question_thanked)
            }else{
                helper?.setImageResource(R.id.mImageThank, R.mipmap.question_thank)
            }
        }
    }
}
